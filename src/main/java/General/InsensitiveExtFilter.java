package General;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
* Нечувствительный к регистру фильтр для отдельных файлов (нужен для делегирования
* классу javax.swing.JFileChooser, так что наследование от FileFilter.
* Также поддерживает интерфейс java.io.FilenameFilter.
* Использует множество расширений файлов как фильтр. Если в множестве
* присутствует "*", то все файлы проходят фильтр.
* Допускаются 'пустые' расширения, то есть файлы без расширения.
*/

public class InsensitiveExtFilter extends FileFilter
	implements FilenameFilter {

	/**
	 * Множество расширений этого фильтра в нижнем регистре (отсутствие
	 * расширения представлено строкой длины ноль)
	 */
	private List<String> lstExt;
	
	/** 
	 * Описание фильтра
	 */
	private String description = "";
	
	/** 
	 * Включать ли в список файлов имена папок?
	 */

	private boolean includeDirectories;

	/**
	 * Наличие '*' в списке расширений.
	 */
	private boolean asteriskExtensionPresent;

	/**
	 * Создаёт фильтр для отбора файлов (без папок) с заданным расширением.
	 * Смотрите остальные конструкторы для получения подробностей.
	 * @see #InsensitiveExtFilter(String[], boolean)
	 * @see #InsensitiveExtFilter(String[])
	 * @see #InsensitiveExtFilter(String, boolean)
	 * @param ext расширение, без точки, нижний или верхний регистр не имеет значения
	 * Например, "gif" или ""
	 */
	public InsensitiveExtFilter(String ext) {
		this(ext, false);
	}
	
	/**
	 * Создаёт фильтр для отбора файлов (а также папок, коли так пожелается)
	 * с заданным расширением.
	 * Смотрите остальные конструкторы для получения подробностей.
	 * @see #InsensitiveExtFilter(String[], boolean)
	 * @see #InsensitiveExtFilter(String[])
	 * @see #InsensitiveExtFilter(String)
	 * @param ext расширение, без точки, нижний или верхний регистр не имеет значения
	 * Например, "gif" или ""
	 * @param includeDirectories false запретит отбирать в итоге директории, true разрешит.
 	 */
	public InsensitiveExtFilter(String ext, boolean includeDirectories) {
		this(new String[]{ext}, includeDirectories);
	}

	/**
	 * Создаёт фильтр для отбора файлов (без папок) с заданными расширениями.
	 * Смотрите остальные конструкторы для получения подробностей.
	 * @see #InsensitiveExtFilter(String[], boolean)
	 * @see #InsensitiveExtFilter(String, boolean)
 	 * @see #InsensitiveExtFilter(String)
	 * @param extArray массив расширений, без точки, нижний или верхний регистр не имеет значения
	 * Например, "gif" или ""
	 */

	public InsensitiveExtFilter(String[] extArray) {
		this(extArray, false);
	}	
 
	/**
	 * Создаёт фильтр для отбора файлов (а также папок, коли так пожелается) с заданными расширениями.
	 * Смотрите остальные конструкторы для получения подробностей.
	 * @see #InsensitiveExtFilter(String[])
	 * @see #InsensitiveExtFilter(String, boolean)
	 * @see #InsensitiveExtFilter(String)
	 * @param extArray массив расширений, без точки, нижний или верхний регистр не имеет значения
	 * Например, "gif" или ""
	 * @param includeDirectories false запретит отбирать в итоге директории, true разрешит.
	 */
	public InsensitiveExtFilter(String[] extArray,
			boolean includeDirectories) {
		// Entries must be non-null. Matching uses lower case, while the description keeps the
		// given case.
		lstExt = new ArrayList<String>();

		for (int i = 0; i < extArray.length; i++) {
			lstExt.add(extArray[i].toLowerCase());
			// Only an exact "*" entry switches on accept-all.
			if (extArray[i].equals("*"))
				asteriskExtensionPresent = true;
			// Example: {"gif", "JPG"} gives "*.gif;*.JPG;", trailing semicolon included.
			description += "*." + extArray[i] + ";";
		}

		this.includeDirectories = includeDirectories;
	}

	/**
	 * Метод, указанный в {@link javax.swing.filechooser.FileFilter} для отбора файлов
	 * из списка файлов, генерируемого {@link javax.swing.JFileChooser}.
	 * Папки пропускаются всегда.
	 * @param file проверяемый файл
	 * @return true, если файл должен быть включён в список, иначе false
	 */
	public boolean accept(File file) {
		// Папки разрешаем всегда
		if (file.isDirectory()) {
			return true;
		}
		return accept(file.getPath());
	}
	
	public boolean accept(File dir, String filename) {
		return this.accept(new File(dir, filename).getPath());		
	}
	
	/**
	 * Отбирает файл по расширению. Папки пропускаются,
	 * только если фильтр создан с разрешением отбирать директории.
  	 * @param filename имя проверяемого файла
	 * @return true, если файл должен быть включён в список, иначе false
 	 */
	public boolean accept(String filename) {
		File file = new File(filename);
		if (!includeDirectories) {
			if (file.isDirectory())
				return false;
		} else {
			if (file.isDirectory())
				return true;
		}
		// Accept-all applies only after the directory rule.
		if (asteriskExtensionPresent) 
			return true;
		String extension = FileRW.getExt(filename).toLowerCase();
		for (String ext : lstExt) {
			// Lengths are compared first, so an empty entry matches only names whose extension is
			// empty.
			if (ext.length() != extension.length()) {
				continue;
			} else {
				if (ext.length() == 0)
					return true;
				else {
					if (extension.equals(ext))
						return true;
				}
			}
		}
		return false;
	}

	public String getDescription() {
		return description;
	}
}
