package General;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
* Static methods to zip, unzip, gzip and gunzip.
*/
public abstract class Zip {

/*
** Static methods.
*/

/**
* Unzips the given .zip file into the current directory.
* @param zip .zip file to extract
* @throws IOException
*/
public static void unzip(File zip) throws IOException {
  unzip(zip, new File("."));
}

/**
* Unzips the given .zip file into the given directory.
* @param zip .zip file to extract
* @param unzipDir directory into which the .zip file shall be extracted
* @throws IOException
*/
public static void unzip(File zip, File unzipDir) throws IOException {
  unzip(zip, unzipDir, null);
}

/**
* Unzips the given .zip file into the given directory.
* @param zip .zip file to extract
* @param unzipDir directory into which the .zip file shall be extracted
* @param pattern a java.util.regex.Pattern that contains the filenames (including path) to extract.
*   If a filename doesn't match the pattern, that file isn't extracted.<br>
*   If <i>pattern</i> is <b>null</b> all files will be extracted.
* @throws IOException
*/
public static void unzip(final File zip, File unzipDir, final Pattern pattern)
  throws IOException {

  String filename; //filename of current zip entry
  InputStream input = null; //.zip file's input stream
  ZipInputStream zInputStream = null; //zip input stream
  OutputStream os = null; //output stream for extracted files
  File f = null; //file to be extracted
  ZipEntry entry; //current entry in zip file
  boolean error;

  error = true;
  try {
    input = new FileInputStream(zip);
    zInputStream = new ZipInputStream(input);
    while ((entry = zInputStream.getNextEntry()) != null) {
      filename = entry.getName();
      f = null;
      // security checks
      if (new File(unzipDir, filename).equals(unzipDir)) {
        // zip entry's name is equal to the directory zip is being extracted to.
        // this would be a security risk because File.delete() does not
        // distinguish between files and directories!
        // This case should never happen, normally, so this exception is
        // just a double check.
        if (filename.trim().length() == 0) {
          throw new ZipException("empty file/directory name");
        } else {
          throw new ZipException("bad file/directory name: " + filename);
        }
      } //security check
      // reject entries such as "../etc" that would be extracted outside unzipDir
      String dirPath = unzipDir.getCanonicalPath();
      // Without the trailing separator, a sibling directory sharing the prefix (for example "out2"
      // next to "out") would pass the startsWith test.
      if (!dirPath.endsWith(File.separator)) dirPath += File.separator;
      if (!new File(unzipDir, filename).getCanonicalPath().startsWith(dirPath)) {
        throw new ZipException("bad file/directory name: " + filename);
      }
      f = new File(unzipDir, filename);
      if (!entry.isDirectory()) {
        // Entries not matching the pattern are skipped, but directory entries are always created
        // whether or not they match.
        if (pattern != null && !pattern.matcher(filename).matches()) continue;
        // The existing file is removed first; the return value is ignored, so a failed delete
        // shows up only when the stream is opened.
        f.delete(); //delete file if it exists
        try {
          // The archive may list a file before its parent directory entry, or omit directory
          // entries entirely, so opening can fail for a missing parent.
          os = new FileOutputStream(f);
        } catch (FileNotFoundException ex) {
          // create one or more directories up from 'f' and then try again
          f.getParentFile().mkdirs();
          // Second attempt after creating the parents; if it fails again the exception propagates
          // and the finally block cleans up.
          os = new FileOutputStream(f);
        }
        // Copies only the current entry's bytes, because ZipInputStream signals end of stream at
        // the entry boundary.
        Util.iStream2oStream(zInputStream, os);
        // Closed here so the next entry gets a fresh stream; os is then cleared so the finally
        // block neither closes it again nor deletes the completed file.
        os.close();
        os = null;
        // Restores the timestamp stored in the archive after closing, so the close does not
        // overwrite it.
        f.setLastModified(entry.getTime());
      } else {
        f.mkdirs();
      }
    } //while ZipEntry
    // Set only after every entry is processed; any exception leaves it true so the finally block
    // deletes the file being written.
    error = false;
  } finally {
    if (zInputStream != null) {
      try {
        //this automatically closes the input stream
        zInputStream.close();
      } catch (IOException ex) {
        Util.printThreadStackTrace(ex);
      }
    } else if (input != null) {
      try {
        input.close();
      } catch (IOException ex) {
        Util.printThreadStackTrace(ex);
      }
    }
    if (os != null) {
      try {
        os.close();
      } catch (IOException ex) {
        Util.printThreadStackTrace(ex);
      }
      // if an error occured while extracting this file, delete partial file
      if (error && f != null) f.delete();
    }
  } //finally
}

/**
* Unzips <i>gzFile</i>. The output file has <i>gzFile</i>'s name without the .gz
* extension and is written into the current directory.
*/
public static void gunzip(final File gzFile) throws IOException {
  String name = gzFile.getName();
  // The comparison ignores case, so "a.GZ" and "a.gz" both qualify; the three characters removed
  // are ".gz".
  if (name.toUpperCase().endsWith(".GZ")) {
    // Only the name is used, so the output goes into the current directory even when gzFile is in
    // another directory.
    File unzip = new File(name.substring(0, name.length() - 3));
    gunzip(gzFile, unzip);
  } else {
    throw new IOException("input file, " + gzFile +
      ", does not have .gz extension");
  }
}

/**
* Unzips <i>gzFile</i> into <i>unzip</i>.
*/
public static void gunzip(final File gzFile, File unzip) throws IOException {
  InputStream iStream = null; //.gz file's FIS
  GZIPInputStream gzIn = null; //gz input stream (points to .gz file)
  OutputStream gzOut = null; //unzipped output stream

  try {
    iStream = new FileInputStream(gzFile);
    gzIn = new GZIPInputStream(iStream);
    gzOut = new FileOutputStream(unzip);
    Util.iStream2oStream(gzIn, gzOut);
    // Closed inside the try so a failing close is reported to the caller; the second close in the
    // finally block then does nothing harmful.
    gzOut.close();
  } finally {
    //Note: closing gzIn automatically closes iStream as well
    if (gzIn != null) {
      try {
        gzIn.close();
      } catch (IOException ex) {
        Util.printThreadStackTrace(ex);
      }
    } else if (iStream != null) {
      try {
        iStream.close();
      } catch (IOException ex) {
        Util.printThreadStackTrace(ex);
      }
    }
    if (gzOut != null) {
      try {
        gzOut.close();
      } catch (IOException ex) {
        Util.printThreadStackTrace(ex);
      }
    }
  } //finally
}

/**
* Creates a <i>source_file>.gz</i> file for input file <i>file</i>.
* @param file File to gzip.
* @throws FileNotFoundException if <i>file</i> is not found.
* @throws IllegalArgumentException if <i>file</i> is <b>null</b>.
* @throws IOException
*/
public static void gzip(final File file)
  throws IOException {

  if (file == null)
    throw new IllegalArgumentException("file is null");
  // Output goes beside the input: "data/a.txt" becomes "data/a.txt.gz".
  gzip(file, new File(file.getPath() + ".gz"));
}

/**
* Gzips input file <i>file</i> to gzip output file <i>gzipFile</i>.
* @param file File to gzip.
* @param gzipFile gzip output file.
* @throws FileNotFoundException if <i>file</i> is not found.
* @throws IllegalArgumentException if <i>file</i> or <i>gzipFile</i> is <b>null</b>.
* @throws IOException if <i>gzipFile</i> exists but is not a regular file
*/
public static void gzip(final File file, final File gzipFile)
  throws IOException {

  if (file == null)
    throw new IllegalArgumentException("file is null");
  if (gzipFile == null)
    throw new IllegalArgumentException("gzipFile is null");
  if (!file.exists())
    throw new FileNotFoundException(file + " not found");
  if (!file.isFile())
    throw new IOException(file + " is not a file");
  if (gzipFile.exists())
    if (!gzipFile.isFile()) {
      throw new IOException(gzipFile + " already exists and not a file");
    } else {
      //returns false if delete fails!
      gzipFile.delete();
    }

  // Stays false on any failure so the partly written gzipFile is deleted.
  boolean ok = false;
  InputStream input = null; //input file stream
  OutputStream output = null;
  GZIPOutputStream gzipos = null;

  try {
    output = new FileOutputStream(gzipFile);
    gzipos = new GZIPOutputStream(output);
    // The 10000-byte buffer cuts down the number of small reads from the file.
    input = new BufferedInputStream(new FileInputStream(file), 10000);
    Util.iStream2oStream(input, gzipos);
    gzipos.close();
    ok = true;
  } finally {
    if (gzipos != null) {
      try {
        //Note: closing gzipos closes 'output' as well
        gzipos.close();
      } catch (IOException ex) {
        Util.printThreadStackTrace(ex);
      }
      if (input != null) {
        try {
          input.close();
        } catch (IOException ex) {
          Util.printThreadStackTrace(ex);
        }
      }
      // Cleanup runs only when the gzip stream exists; if its constructor fails, the empty output
      // file is closed but not deleted.
      if (!ok) {
        gzipFile.delete();
      }
    } else if (output != null) {
      try {
        output.close();
      } catch (IOException ex) {
        Util.printThreadStackTrace(ex);
      }
    }
  } //finally
}

/**
* Zips a single input file <i>file</i> into <i>zipFile</i>.
* @param file File to zip. This file is a file or directory.
* @param zipFile .zip output file.
* If this file already exists, it MUST be a regular file,
* or else an exception is thrown.
* @throws FileNotFoundException if <i>file</i> is not found.
* @throws IllegalArgumentException if <i>file</i>, <i>zipFile</i> or both are <b>null</b>.
* @throws IOException
*/
public static void zip(final File file, final File zipFile)
  throws IOException {

  if (file == null)
    throw new IllegalArgumentException("file is null");
  if (zipFile == null)
    throw new IllegalArgumentException("zipFile is null");
  if (!file.exists())
    throw new FileNotFoundException(file + " not found");
  if (!file.isFile() && !file.isDirectory())
    throw new IOException(file + " is not file or directory");

  // If zipfile exists, it MUST be a file.
  if (zipFile.exists()) {
    if (!zipFile.isFile()) {
      throw new IOException(zipFile + " already exists and not a file");
    } else {
      if (!zipFile.delete())
        throw new IOException("can't delete file " + zipFile);
    }
  }
  // Stops the archive from being written inside the tree it is archiving, which would otherwise
  // include itself while it grows.
  if (Util.containsOrEqual(file, zipFile))
    throw new IOException(zipFile + " belongs/equals to directory/file " + file + ", recursion prohibited");

  // Remove a partial file left over by a previous failed run on this 'zipFile'.
  boolean ok = false;
  OutputStream output = null; //zip output stream
  ZipOutputStream zipos = null; //zipped output stream
  // The archive is first written to "<zipFile>.part" and renamed only after success, so zipFile
  // never holds a partial archive.
  File tmpZipFile = new File(zipFile + ".part");
  if (tmpZipFile.exists()) {
    if (!tmpZipFile.isFile()) {
      throw new IOException(tmpZipFile + " already exists and not a file");
    } else {
      if (!tmpZipFile.delete())
        throw new IOException("can't delete file " + tmpZipFile);
    }
  }

  try {
    output = new FileOutputStream(tmpZipFile);
    zipos = new ZipOutputStream(output);
    // Entries are named relative to file's parent, so the archive's top level is file's own name.
    zip(file, zipos);
    zipos.close();
    ok = true;
  } finally {
    if (zipos != null) {
      try {
        //this also closes 'output'
        zipos.close();
      } catch (IOException ex) {
        Util.printThreadStackTrace(ex);
      }
      if (ok) {
        // Renaming happens only after closing, which writes the central directory; a failed rename
        // leaves the .part file in place.
        if (!tmpZipFile.renameTo(zipFile))
          throw new IOException("cannot rename " + tmpZipFile + " to " + zipFile);
      }
    } else if (output != null) {
      try {
        output.close();
      } catch (IOException ex) {
        Util.printThreadStackTrace(ex);
      }
    }
    // When ok is true, the rename has already moved the file, so nothing is deleted.
    if (!ok) tmpZipFile.delete();
  } //finally
}

/**
* Zips the files or directories <i>files</i> into <i>zipFile</i>.
* Every entry is named after the file's name, without its parent path,
* prefixed by <i>prependedPath</i> if given.<br>
* If a directory <i>dir</i> to be zipped, all contained files and sub-dirs are
* processed recursively as well.
* @param files Files to zip. These are files or directories.
* @param zipFile .zip output file.
* @param prependedPath Path that is prepended to the filenames in the zip file. <i>prependedPath</i>
*   may be <b>null</b>.
* @throws IllegalArgumentException if <i>files</i> is <b>null</b>, empty or contains <b>null</b>.
* @throws IOException if an element of <i>files</i> is not a file or directory.
*/
public static void zip(final File[] files, File zipFile, String prependedPath) throws IOException {

  if (files == null)
    throw new IllegalArgumentException("files == null");
  if (files.length == 0)
    throw new IllegalArgumentException("files.length == 0");
  for (int i = 0; i < files.length; i++) {
    if (files[i] == null)
      throw new IllegalArgumentException("files[" + i + "] == null");
    if (!files[i].isFile() && !files[i].isDirectory())
      throw new IOException("files[" + i + "] is not file or directory, " +
        files[i]);
    //Check whether zipFile belongs to files[i] or if both are equal.
    if (Util.containsOrEqual(files[i], zipFile))
      throw new IOException(zipFile + " belongs/equals to directory/file files[" + i + "], " +
        files[i] + ", recursion prohibited");
  }
  if (zipFile.exists()) {
    if (!zipFile.isFile()) {
      throw new IOException(zipFile + " already exists and not a file");
    } else {
      if (!zipFile.delete())
        throw new IOException("can't delete file " + zipFile);
    }
  }

  boolean ok = false;
  OutputStream output = null; //zip output stream
  ZipOutputStream zipos = null; //zipped output stream
  // Same write-then-rename scheme as the single-file zip method.
  File tmpZipFile = new File(zipFile + ".part");
  // Remove a partial file left over by a previous failed run on this 'zipFile'.
  if (tmpZipFile.exists()) {
    if (!tmpZipFile.isFile()) {
      throw new IOException(tmpZipFile + " already exists and not a file");
    } else {
      if (!tmpZipFile.delete())
        throw new IOException("can't delete file " + tmpZipFile);
    }
  }

  try {
    output = new FileOutputStream(tmpZipFile);
    zipos = new ZipOutputStream(output);
    zip(files, zipos, prependedPath);
    zipos.close();
    ok = true;
  } finally {
    if (zipos != null) {
      try {
        //this also closes 'output'
        zipos.close();
      } catch (IOException ex) {
        Util.printThreadStackTrace(ex);
      }
      if (ok) {
        if (!tmpZipFile.renameTo(zipFile))
          throw new IOException("cannot rename " + tmpZipFile + " to " + zipFile);
      }
    } else if (output != null) {
      try {
        output.close();
      } catch (IOException ex) {
        Util.printThreadStackTrace(ex);
      }
    }
    if (!ok) tmpZipFile.delete();
  } //finally
}

/**
* Zips the files or directories <i>files</i> into zip output stream <i>zipos</i>.
* Every entry is named after the file's name, without its parent path,
* prefixed by <i>prependedPath</i> if given.<br>
* If a directory <i>dir</i> to be zipped, all contained files and sub-dirs are
* processed recursively as well.
* @param files Files to zip. These are files or directories.
* @param zipos Zip output stream to create the zip into.
* @param prependedPath Path that is prepended to the filenames in the zip file. <i>prependedPath</i>
*   may be <b>null</b>.
* @throws IllegalArgumentException if <i>files</i> is <b>null</b>, empty or contains <b>null</b>,
*   or if <i>zipos</i> is <b>null</b>.
* @throws IOException
*/
public static void zip(final File[] files, final ZipOutputStream zipos, String prependedPath)
  throws IOException {

  if (files == null)
    throw new IllegalArgumentException("files == null");
  if (files.length == 0)
    throw new IllegalArgumentException("files.length == 0");
  if (zipos == null)
    throw new IllegalArgumentException("zipos == null");
  for (int i = 0; i < files.length; i++) {
    if (files[i] == null)
      throw new IllegalArgumentException("files[" + i + "] == null");
    if (!files[i].isFile() && !files[i].isDirectory())
      throw new IOException("files[" + i + "] is not file or directory, " +
        files[i]);
  }
  // "." is treated as no prefix, so names are not given a leading "./".
  if (prependedPath == null || prependedPath.equals(".")) prependedPath = "";
  for (File file : files) {
    if (prependedPath.length() != 0) {
      // With prefix "p" and file "a.txt" the entry is "p/a.txt".
      zipRecursion(file, zipos,
        prependedPath + "/" + file.getName());
    } else {
      zipRecursion(file, zipos, file.getName());
    }
  }
}

/**
* Zips the file (or directory) <i>file</i> into zip output stream <i>zipos</i>.
* The names of the files that are added into the .zip file
* have the prefix <i>file.getParentFile()</i> stripped off,
* thus <i>file</i> has an entry with the file's name and no path component.<br>
* If <i>file</i> is a directory, all contained files and sub-dirs are
* processed recursively as well.
* @param file File to zip. This file is a file or directory.
* @param zipos Zip output stream to create the zip into.
* @throws FileNotFoundException if <i>file</i> is not found.
* @throws IllegalArgumentException if <i>file</i> or <i>zipos</i> is <b>null</b>.
* @throws IOException
*/
public static void zip(final File file, final ZipOutputStream zipos)
  throws IOException {

  if (file == null)
    throw new IllegalArgumentException("file is null");
  if (zipos == null)
    throw new IllegalArgumentException("zipos is null");
  if (!file.exists())
    throw new FileNotFoundException(file + " not found");
  if (!file.isFile() && !file.isDirectory())
    throw new IOException(file + " is not file or directory");
  String relPathname = file.getName();
  // Zipping "." puts its children at the archive's top level, with no "./" directory entry.
  if (relPathname.equals(".")) relPathname = "";
  zipRecursion(file, zipos, relPathname);
}

/**
* Zips a file to a zip output stream.
* Recursively zips a directory with its contents.
* @param file File/directory to zip.
* @param relPathname Filename of the file in the archive.
*   For a directory, '/' is appended to form the entry name.
* @param zipos Zip output stream to zip file <i>file</i> into.
*/
private static void zipRecursion(final File file, final ZipOutputStream zipos,
  final String relPathname) throws IOException {

  ZipEntry zipEntry;
  InputStream is = null;

  try {
    if (file.isDirectory()) {
      // don't add top-level directory "." to entry name
      if (!relPathname.equals("")) {
        //Note: for zip files it is not necessary
        // to add an entry for every directory
        // if the path to deep directories is
        // given, but it doesn't hurt.
        zipEntry = new ZipEntry(relPathname + "/"); //directory path/name
        zipos.putNextEntry(zipEntry);
      }
      // list() returns names only, never "." or ".."; the check below is only a guard.
      for (String name : file.list()) {
        if (!name.equals(".")) {
          if (relPathname.length() != 0) {
            // Child names are joined with "/", matching the directory entries.
            zipRecursion(new File(file, name), zipos,
              relPathname + "/" + name);
          } else {
            zipRecursion(new File(file, name), zipos, name);
          }
        }
      } //for
    } else {
      zipEntry = new ZipEntry(relPathname); //filename only
      zipEntry.setTime(file.lastModified());
      // The size is taken when the entry is started; a file that changes length while being copied
      // leaves this value out of step with the bytes written.
      zipEntry.setSize(file.length());
      zipos.putNextEntry(zipEntry);
      is = new FileInputStream(file);
      // The entry is not closed here; the next putNextEntry or the close of zipos closes it.
      Util.iStream2oStream(is, zipos);
    }
  } finally {
    if (is != null) {
      try {
        is.close();
      } catch (IOException ex) {
        Util.printThreadStackTrace(ex);
      }
    }
  }
}

} //class Zip
