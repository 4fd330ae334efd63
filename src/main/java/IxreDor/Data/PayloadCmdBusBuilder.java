package IxreDor.Data;

import General.FC;
import General.FileRW;
import General.StrDecoder;
import General.StrUtil;
import General.Util;

import IxreDor.Const;

import java.io.File;
import java.io.IOException;

/**
 * Builds payload bytes for bus commands, either straight from a raw binary file or from a text bus
 * script of hex "address data data ..." lines that starts with a signature.
 */
public class PayloadCmdBusBuilder
	{
	private static final String BUS_SCRIPT_SIGNATURE = Const.getBusScriptSignature();
	private static final int BYTES_PER_BUS_ADDRESS = Const.getBytesPerBusAddress();
	private static final int BYTES_PER_BUS_DATA = Const.getBytesPerBusData();

	/**
	 * Every bus command is stored as one address followed by one data value, so binary payloads
	 * are always a whole number of these pairs.
	 */
	private static final int BYTES_PER_BUS_PAIR = BYTES_PER_BUS_ADDRESS + BYTES_PER_BUS_DATA;

	/**
	 * Отдает массив байт полезной нагрузки для команды заданной операции.
	 * @param operationCode код операции полезной команды,
	 * @param fileName имя бинарного файла.
	 * @return массив байт полезной нагрузки.
	 * @throws NullPointerException при нулевых параметрах.
	 * @throws IOException при ошибках ввода-вывода.
	 */
	public static byte[] toByteArray(int operationCode, String fileName) throws IOException
		{
		byte[] data = null;
		FileRW file = null;
		try
			{
			file = new FileRW(fileName, "r");
			// A file shorter than the signature cannot be a script, so its bytes are taken as the
			// payload without reading a signature.
			if (file.length() < BUS_SCRIPT_SIGNATURE.length())
				{
				// The read pointer is still at the start here, so the whole file becomes the
				// payload.
				data = Util.file2array(file);
				}
			else
				{
				byte[] signData = new byte[BUS_SCRIPT_SIGNATURE.length()];
				file.read(signData);
				// The signature bytes are decoded as ISO-8859-1 so each byte maps to one character
				// and the comparison is byte for byte.
				if (!BUS_SCRIPT_SIGNATURE.equals(StrDecoder.runISO_8859_1(signData)))
					{
					// The signature read has moved the read pointer, so the whole-file read here
					// depends on how file2array positions the file.
					data = Util.file2array(file);
					}
				else
					{
					// The script reader seeks back to the start itself, so the signature bytes
					// already read do no harm.
					data = getFromScriptFile(operationCode, file);
					}
				}
			}
		finally
			{
			if (file != null) file.close();
			}
		return data;
		}

	/**
	 * Возвращает признак файла шинного скрипта.
	 * @param fileName имя бинарного файла.
	 * @return <code>true</code> в случае файла шинного скрипта;
	 * <code>false</code> в противном случае.
	 */
	public static boolean isScriptFile(String fileName)
		{
		// Starts as true, so if an IOException is caught before rCode is assigned the method still
		// reports a script file.
		boolean rCode = true;
		FileRW file = null;
		try
			{
			file = new FileRW(fileName, "r");
			if (file.length() < BUS_SCRIPT_SIGNATURE.length())
				{
				rCode = false;
				}
			else
				{
				byte[] signData = new byte[BUS_SCRIPT_SIGNATURE.length()];
				file.read(signData);
				rCode = BUS_SCRIPT_SIGNATURE.equals(StrDecoder.runISO_8859_1(signData));
				}
			}
		catch (IOException ex)
			{
			Util.showError("PayloadCmdBusBuilder.isScriptFile(): " + ex.toString());
			}
		finally
			{
			if (file != null)
				{
				try
					{
					file.close();
					}
				catch (IOException ex)
					{
					}
				}
			}
		return rCode;
		}

	/**
	 * Преобразует бинарный файл к шинному скрипту.
	 * @param binFilename имя входящего бинарного файла,
	 * @param scrFilename имя исходящего файла шинного скрипта.
	 * @return <code>true</code> при успешном преобразовании;
	 * <code>false</code> в противном случае.
	 * @throws NullPointerException при нулевых аргументах.
	 */
	public static boolean convertToScript(String binFilename, String scrFilename)
		{
		boolean result = false;
		FileRW file = null;
		try
			{
			file = new FileRW(binFilename, "r");
			result = convertToScript(Util.file2array(file), scrFilename);
			}
		catch (IOException ex)
			{
			Util.showError("PayloadCmdBusBuilder.convertToScript(): " + ex.toString());
			}
		finally
			{
			if (file != null)
				{
				try
					{
					file.close();
					}
				catch (IOException ex)
					{
					}
				}
			}
		return result;
		}

	/**
	 * Преобразует бинарный файл к шинному скрипту.
	 * @param data буфер с исходными бинарными данными,
	 * @param scrFilename имя исходящего файла шинного скрипта.
	 * @return <code>true</code> при успешном преобразовании;
	 * <code>false</code> в противном случае.
	 * @throws NullPointerException при нулевых аргументах.
	 * @throws IOException при ошибках ввода-вывода.
	 */
	public static boolean convertToScript(byte[] data, String scrFilename)
		throws IOException
		{
		boolean result = false;
		FileRW file = null;
		try
			{
			// A trailing part of a pair cannot be written as a script line, so such input is
			// rejected before the output file is touched.
			if (data.length % BYTES_PER_BUS_PAIR != 0)
				{
				throw new IOException
					("length of bynary file is not multiple to " + BYTES_PER_BUS_PAIR);
				}
			// The old file is deleted first because opening with "rw" does not shorten an existing
			// file, and leftover bytes would follow the new text.
			new File(scrFilename).delete();
			file = new FileRW(scrFilename, "rw");
			file.write(BUS_SCRIPT_SIGNATURE);
			int nPairs = data.length / BYTES_PER_BUS_PAIR;
			int offset = 0;
			for (int i = 0; i < nPairs; i++)
				{
				int addr = FC.unsignedBytes2Int(data, offset, BYTES_PER_BUS_ADDRESS);
				int dataByte = FC.unsignedBytes2Int
					(data, offset + BYTES_PER_BUS_ADDRESS, BYTES_PER_BUS_DATA);
				// A zero address starts no new line, so its data is added to the current line; for
				// example the pairs (5,1),(0,2) are written as one line "\n0005 0001 0002" when
				// the address is two bytes wide.
				if (addr != 0)
					{
					file.write("\n");
					file.write(FC.int2HexStr(addr, BYTES_PER_BUS_ADDRESS * 2));
					}
				file.write(' ');
				// The data value is padded to the address width, not the data width.
				file.write(FC.int2HexStr(dataByte, BYTES_PER_BUS_ADDRESS * 2));
				offset += BYTES_PER_BUS_PAIR;
				}
			// The script always ends with a newline, so the last line is complete.
			file.write("\n");
			result = true;
			}
		finally
			{
			if (file != null)
				{
				try
					{
					file.close();
					}
				catch (IOException ex)
					{
					}
				}
			}
		return result;
		}

	/**
	 * Преобразует шинный скрипт к бинарному файлу.
	 * @param scrFilename имя исходящего файла шинного скрипта,
	 * @param binFilename имя выходящего файла с бинарными данными.
	 * @return <code>true</code> при успешном преобразовании;
	 * <code>false</code> в противном случае.
	 * @throws NullPointerException при нулевых аргументах.
	 */
	public static boolean convertToBinary(String scrFilename, String binFilename)
		{
		boolean result = false;
		FileRW inFile = null, outFile = null;
		try
			{
			inFile = new FileRW(scrFilename, "r");
			// Operation code 0 turns on full checking of data items and writes the data values.
			byte[] data = getFromScriptFile(0, inFile);
			new File(binFilename).delete();
			outFile = new FileRW(binFilename, "rw");
			outFile.write(data);
			result = true;
			}
		catch (IOException ex)
			{
			Util.showError("PayloadCmdBusBuilder.convertToBinary(): " + ex.toString());
			}
		finally
			{
			if (inFile != null)
				{
				try
					{
					inFile.close();
					}
				catch (IOException ex)
					{
					}
				}
			if (outFile != null)
				{
				try
					{
					outFile.close();
					}
				catch (IOException ex)
					{
					}
				}
			}
		return result;
		}

	/**
	 * Отдает массив байт полезной нагрузки для команды заданной операции
	 * из файла шинного скрипта.
	 * @param operationCode код операции полезной команды,
	 * @param file файл шинного скрипта.
	 * @return массив байт полезной нагрузки.
	 * @throws IOException при ошибках ввода-вывода.
	 */
	private static byte[] getFromScriptFile(int operationCode, FileRW file) throws IOException
		{
		// A first pass counts the commands so the output array can be sized before the second pass
		// fills it.
		int numberOfCommands = getNumberOfCommandsInScriptFile(file);
		// Each data item on a line counts as one pair; for example "10 AA BB" gives two pairs and
		// a length of 2 * BYTES_PER_BUS_PAIR.
		int length = numberOfCommands * BYTES_PER_BUS_PAIR;
		byte[] data = new byte[length];
		int offset = 0;
		String line;
		String[] strItems;
		// Goes back to the start so the signature line is parsed as well; being shorter than two
		// items, it only passes the checks when the operation code is not 0.
		file.seek(0);
		int lineCount = 0;
		while ((line = file.readLine()) != null)
			{
			lineCount++;
			// Comment lines are skipped only when ";" is the very first character, before
			// trimming; the counting pass uses the same rule, so both passes see the same lines.
			if (line.startsWith(";"))
				{
				continue;
				}
			line = line.trim();
			if (line.length() == 0) continue;
			line = line.toUpperCase();
			strItems = StrUtil.listToArray(line, ' ');
			// Data items are checked only for operation code 0; for other codes only the offsets
			// move and the data bytes stay zero.
			if (operationCode == 0 && strItems.length < 2)
				{
				throw new IOException("Number of items in Bus Script file less than 2, " +
					file.getFileName() + ", line " + lineCount);
				}
			if (strItems[0].length() > 2 * BYTES_PER_BUS_ADDRESS)
				{
				throw new IOException("Address part in Bus Script file is too long, " +
					file.getFileName() + ", line " + lineCount);
				}
			if (StrUtil.consistOf(strItems[0], "0123456789ABCDEF") == false)
				{
				throw new IOException("Address part in Bus Script file is contains illegal symbols, " +
					file.getFileName() + ", line " + lineCount);
				}
			FC.convertInt2Bytes(FC.hexStr2Int(strItems[0]), data, offset, BYTES_PER_BUS_ADDRESS);
			offset += BYTES_PER_BUS_ADDRESS;
			if (strItems.length > 1)
				{
				for (int i = 1; i < strItems.length; i++)
					{
					if (operationCode == 0 && strItems[i].length() > 2 * BYTES_PER_BUS_DATA)
						{
						throw new IOException("Data part in Bus Script file is too long, " +
							file.getFileName() + ", line " + lineCount);
						}
					if (operationCode == 0 && StrUtil.consistOf(strItems[i], "0123456789ABCDEF") == false)
						{
						throw new IOException("Data part in Bus Script file is" +
							" contains illegal symbols, " + file.getFileName() + ", line " + lineCount);
						}
					// From the second data item on, the address slot is skipped so each later item
					// sits in its own pair with a zero address, matching how the writer folds
					// zero-address pairs into one line.
					if (i > 1)
						{
						offset += BYTES_PER_BUS_DATA;
						}
					if (operationCode == 0)
						{
						FC.convertInt2Bytes(FC.hexStr2Int(strItems[i]), data, offset, BYTES_PER_BUS_DATA);
						}
					offset += BYTES_PER_BUS_DATA;
					}
				}
			else
				{
				// A line holding only an address still moves past one data slot, for which the
				// counting pass gave it room.
				offset += BYTES_PER_BUS_DATA;
				}
			}
		return data;
		}

	/**
	 * Вычисляет количество команд полезной нагрузки в файле шинного скрипта.
	 * @param file файл шинного скрипта.
	 * @return количество команд полезной нагрузки в файле шинного скрипта.
	 * @throws IOException при ошибках ввода-вывода.
	 */
	private static int getNumberOfCommandsInScriptFile(FileRW file) throws IOException
		{
		int numberOfCommands = 0;
		String line;
		String[] strItems;
		file.seek(0);
		while ((line = file.readLine()) != null)
			{
			if (line.startsWith(";"))
				{
				continue;
				}
			line = line.trim();
			if (line.length() == 0) continue;
			strItems = StrUtil.listToArray(line, ' ');
			// A line with N items holds one address and N-1 data values, so it adds N-1 commands;
			// a line holding only an address still takes one command.
			numberOfCommands += Math.max(strItems.length - 1, 1);
			}
		return numberOfCommands;
		}

	/**
	 * Проверяет код операции команды полезной нагрузки.
	 * @param operationCode код операции полезной команды.
	 * @return <code>0</code> при аргументе, равном <code>0</code> или <code>1</code>,
	 * иначе <code>1</code>.
	 */
	public static int checkOperationCode(int operationCode)
		{
		// Only codes 0 and 1 are accepted; the result is 0 for a valid code and 1 otherwise.
		if (operationCode != 1 && operationCode != 0)
			{
			return 1;
			}
		return 0;
		}

	/**
	 * Вычисляет количество пар "адрес&#151;данные".
	 * @param length числовой параметр байтовой длины сегмента данных команды
	 * полезной нагрузки.
	 * @return количество пар "адрес&#151;данные".
	 */
	public static int getNumberOfPairs(int length)
		{
		// Any remainder smaller than a whole pair is dropped by the integer division.
		return length / BYTES_PER_BUS_PAIR;
		}
	}
