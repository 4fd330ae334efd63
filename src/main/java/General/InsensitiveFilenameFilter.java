package General;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Фильтр для отдельных файлов (нужен для делегирования
 * классу javax.swing.JFileChooser, так что не наследует этот класс). 
 * Также поддерживает интерфейс java.io.FilenameFilter.
 * Использует маску файла (само имя файла) как фильтр. 
 */
public class InsensitiveFilenameFilter implements FilenameFilter {
	
	/**
	 * Файлы, разрешенные данным фильтром
	 */
	private String[] fileNames;
	
	/**
	 * Фильтры имен файлов
	 */
	private MaskStringFilter[] filters;
	
	/**
	 * Если true, то всё, что не является папкой, отклоняется
	 */
	private boolean doNotIncludeDirs;
	
	/**
	 * Конструктор для случая одного имени файла
   * @see #InsensitiveFilenameFilter(String[] fileNames)
	 * @param fileName файл, которому фильтр будет разрешать пропуск в список
	 * или отказывать в удовлетворении требованиям по имени файла
	 */
	public InsensitiveFilenameFilter(String fileName) {
		this(new String[]{fileName});  
	}
	
	public InsensitiveFilenameFilter(String[] fileNames) {
		// The array is kept, but the masks are built only here, so later changes to it are
		// ignored.
		this.fileNames = fileNames;
		buildStringFilters();
	}
	
	/**
	 * Метод, указанный в {@link java.io.FilenameFilter}
	 * @param dir - папка, в которой находится файл
	 * @param name - имя файла
	 * @return true, если файл должен быть включён в список, иначе false
	 */
	public boolean accept(File dir, String name) {
		// Directories still have to match one of the masks.
		if (doNotIncludeDirs) {
			if (!(new File(dir, name).isDirectory())) 
				return false;
		}
		// A name passes if any mask accepts it. An empty name list accepts nothing.
		for (int i = 0; i < filters.length; i++) {
			if (filters[i].accept(name))
				return true;
		}
		return false;
	}
	
	private void buildStringFilters() {
		filters = new MaskStringFilter[fileNames.length];
		for (int i = 0; i < fileNames.length; i++) {
			filters[i] = new MaskStringFilter(MaskBuilder.dateByMask(fileNames[i], false, true));
		}
	}

	public boolean isDoNotIncludeDirs() {
		return doNotIncludeDirs;
	}

	public void setDoNotIncludeDirs(boolean doNotIncludeDirs) {
		this.doNotIncludeDirs = doNotIncludeDirs;
	}
}
