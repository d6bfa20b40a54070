package ilog.odms.utils.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Contains a set of useful functions to ease interaction with java streams
 */
public class IloIO {

  /**
   * Must be positive. Read with a zero-length buffer returns 0 forever, so the copy loops never
   * end, and a negative size fails on allocation.
   */
  private final int _BufferSize;

  /**
   * Construct an I/O helper with a default buffer size of 2048.
   */
  public IloIO() {
    this(2048);
  }

  /**
   * Construct an I/O helper with a custom buffer size.
   * @param p_BufferSize The buffer size
   */
  public IloIO(int p_BufferSize) {
    _BufferSize = p_BufferSize;
  }

  /**
   * @param p_Input First file to copy.
   * @param p_Output Final location for the file(s)
   *
   * @throws IOException I/O problem.
   */
  public void copy(File p_Input, File p_Output) throws IOException {
    copy(p_Input, p_Output, null);
  }

  /**
   * Copies a file. If the input is a file, and the output a directory, the
   * input is considered to be a file whichs content should be copied. If the
   * input is a directory, the output should be a directory, and the filter can
   * be used to only copy selected content.
   * <p>
   * Warning : if the input file is a file and the output location is a file,
   * and this file exists, then it will be totally erased.
   * @param p_Input First file to copy.
   * @param p_Output Final location for the file(s)
   * @param p_Filter Defines which file should be copied, if the input is a
   *          directory.
   * @throws IOException I/O problem.
   */
  public void copy(File p_Input, File p_Output, FileFilter p_Filter) throws IOException {
    // A file input goes to a missing or existing file, which is overwritten, or into an existing
    // directory under its own name. A directory input merges its contents into the output, and
    // only then is the filter used.
    if (p_Input.isFile()) {
      if (!p_Output.exists() || p_Output.isFile()) {
        copyFileToFile(p_Input, p_Output);
      }
      else {
        copyFileToDirectory(p_Input, p_Output);
      }
    }
    else if (p_Input.isDirectory()) {
      copyDirectoryToDirectory(p_Input, p_Output, p_Filter);
    }
    else {
      // A nonexistent input raises IllegalArgumentException, not IOException.
      throw new IllegalArgumentException("input " + p_Input + " does not exist");
    }
  }

  private void copyDirectoryToDirectory(File p_Input, File p_Output, FileFilter p_Filter)
      throws IOException {

    // The filter also applies to sub-directories, so rejecting a directory skips its whole
    // subtree.
    File[] children = p_Input.listFiles(p_Filter);
    if (children != null) {
      for (int i = 0; i < children.length; i++) {
        if (children[i].isFile()) {
          copyFileToDirectory(children[i], p_Output);
        }
        else {
          File output = new File(p_Output, children[i].getName());
          output.mkdirs();
          copyDirectoryToDirectory(children[i], output, p_Filter);
        }
      }
    }
  }

  private void copyFileToFile(File p_Input, File p_Output) throws IOException {
    FileInputStream is = null;
    FileOutputStream os = null;
    try {
      // p_Output may have no parent path. For a bare name such as "out.txt", getParentFile returns
      // null.
      File parent = p_Output.getParentFile();
      if (parent != null && !parent.exists()) {
        if (!parent.mkdirs()) {
          throw new IOException("Can't create directory " + parent);
        }
      }
      is = new FileInputStream(p_Input);
      os = new FileOutputStream(p_Output);
      copy(is, os);
    }
    catch (IOException ioExc) {
      throw new IOException("copy(" + p_Input + "," + p_Output + ")"
          + ioExc.getMessage(), ioExc);
    }
    finally {
      // The output is closed first, and close flushes before closing.
      IloIO.close(os);
      IloIO.close(is);
    }
  }

  private void copyFileToDirectory(File p_Input, File p_Directory) throws IOException {
    File output = new File(p_Directory, p_Input.getName());
    copyFileToFile(p_Input, output);
  }

  /**
   * Copies bytes from an input stream inside a file.
   *
   * @param p_Input Input file to copy.
   * @param p_Output Output location for the file.
   *
   * @throws IOException I/O problem.
   */
  public void copy(final InputStream p_Input, final File p_Output) throws IOException {
    FileOutputStream os = null;
    try {
      if (p_Output.exists()) {
        p_Output.delete();
      }
      if (p_Output != null) {
        os = new FileOutputStream(p_Output);
        copy(p_Input, os);
      }
    }
    finally {
      IloIO.close(os);
    }
  }

  /**
   * Read a file and write it to an output stream.
   *
   * @param p_InputStream Input file to copy.
   * @param p_OutputStream Output stream.
   *
   * @throws IOException I/O problem.
   */
  public void copy(File p_InputStream, OutputStream p_OutputStream)
      throws IOException {
    FileInputStream inputStream = new FileInputStream(p_InputStream);
    try {
      copy(inputStream, p_OutputStream);
    }
    finally {
      IloIO.close(inputStream);
    }
  }

  /**
   * @param p_Input The input stream to read bytes from.
   * @param p_Output The output stream to write bytes to.
   * @throws IOException I/O problem.
   */
  public void copy(InputStream p_Input, OutputStream p_Output) throws IOException {
    try {
      byte[] buffer = new byte[_BufferSize];
      int bytes_read;
      while (true) {
        bytes_read = p_Input.read(buffer);
        if (bytes_read == -1) {
          break;
        }
        p_Output.write(buffer, 0, bytes_read);
      }
    }
    finally {
      // Flushes even when copying fails. Neither stream is closed; both stay owned by the caller.
      p_Output.flush();
    }
  }

  /**
   * @param p_Reader The reader.
   * @param p_Writer The writer.
   * @throws IOException I/O problem.
   */
  public void copy(Reader p_Reader, Writer p_Writer) throws IOException {
    try {
      char[] buffer = new char[_BufferSize];
      int bytes_read;
      while (true) {
        bytes_read = p_Reader.read(buffer);
        if (bytes_read == -1) {
          break;
        }
        p_Writer.write(buffer, 0, bytes_read);
      }
    }
    finally {
      p_Writer.flush();
    }
  }

  /**
   * This method is used to copy a source file to a destination one
   * replacing some String value in the source file.
   * The String values that need to be replaced, together with their
   * value, are stored in a map.
   *
   * @param from  from file to copy
   * @param to    destination file
   * @param replaceValues Map containing the key-value pairs
   *
   * @throws IOException I/O problem
   */
  public void copyAndReplace(File from, File to, Map<String, String> replaceValues) throws IOException {
    // An empty map falls back to a plain copy, which also handles directories. Otherwise text is
    // copied line by line: println writes the platform line separator, and a last line without a
    // terminator gains one.
    if (replaceValues == null || replaceValues.size() == 0) {
      copy(from, to);
    }
    else if (from != null && from.exists()) {
      if (to != null) {
        BufferedReader in = null;
        PrintWriter out = null;
        try {
          in = new BufferedReader(new FileReader(from));
          out = new PrintWriter(new FileWriter(to));
          String line;
          while ((line = in.readLine()) != null) {
            String newLine = replace(line, replaceValues);
            out.println(newLine);
          }
          in.close();
          out.flush();
          out.close();
        }
        catch (FileNotFoundException fnfe) {
          throw new IOException(fnfe.getMessage());
        }
        finally {
          if (out != null) {
            out.close();
          }
          if (in != null) {
            in.close();
          }
        }
      }
      else {
        throw new IOException("Missing destination file");
      }
    }
    else {
      throw new IOException("Missing source file " + from);
    }
  }

  /**
   * Replacements apply in map iteration order to the already modified line, so a value containing
   * another key can be replaced again. With {"a"->"b", "b"->"c"}, "a" ends as "b" or "c" depending
   * on order.
   */
  private String replace(String value, Map<String, String> replaceValues) {
    String result = value;
    Iterator<Map.Entry<String, String>> iter = replaceValues.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry<String, String> entry = iter.next();
      String replaceKey = entry.getKey();
      if (result.indexOf(replaceKey) != -1) {
        result = result.replace(replaceKey, entry.getValue());
      }
    }
    return result;
  }

  /**
   * Extracts content of a zip stream to a specified location.
   *
   * @param p_ZipStream Input zip stream.
   * @param p_Directory Extraction location.
   *
   * @throws IOException I/O problem.
   */
  public void extract(ZipInputStream p_ZipStream, File p_Directory) throws IOException {
    extract(p_ZipStream, p_Directory, null);
  }

  /**
   * Extracts content of a zip stream to a specified location.
   * @param zipStream Input zip stream.
   * @param directory Extraction location.
   * @param filenameLengthPairs If not null, is populated with a mapping between the file name and
   * the number of bytes.
   *
   * @throws IOException I/O problem.
   */
  public void extract(ZipInputStream zipStream, File directory, Map filenameLengthPairs)
      throws IOException {

    // The zip stream is closed on success and on failure, so ownership passes to this method.
    try {
      ZipEntry entry;
      while ((entry = zipStream.getNextEntry()) != null) {
        String entryName = entry.getName();
        File output = resolveEntry(directory, entryName);

        if (entry.isDirectory()) {
          output.mkdirs();
        }
        else {
          output.getParentFile().mkdirs();

          // ZipInputStream returns -1 at the end of each entry, so this copies one entry only.
          // Just the output file is closed.
          copy(zipStream, output);

          if (filenameLengthPairs != null) {
            // Sizes are stored as decimal strings, and a repeated entry name overwrites the
            // earlier value.
            long entrySize = entry.getSize();
            if (entrySize == -1) {
              // entry.getSize() returns -1 when unknown, so get the size with output.length
              entrySize = (output.length());
            }
            filenameLengthPairs.put(entryName, Long.toString(entrySize));
          }
        }
      }
    }
    finally {
      IloIO.close(zipStream);
    }
  }

  private static File resolveEntry(File directory, String name) throws IOException {
    File file = new File(directory, name);
    String basePath = directory.getCanonicalPath();
    String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    String path = file.getCanonicalPath();
    if (!path.equals(basePath) && !path.startsWith(prefix)) {
      throw new IOException("Entry " + name + " is outside of directory " + directory);
    }
    return file;
  }

  /**
   * Safe closing of a stream.
   * @param p_Input Stream to close.
   */
  public static void close(InputStream p_Input) {
    if (p_Input != null) {
      try {
        p_Input.close();
      }
      catch (Exception exc) {
        exc.printStackTrace();
      }
    }
  }

  /**
   * Flushes a stream, and then, safely closes it.
   * @param p_Output Output stream to close.
   */
  public static void close(OutputStream p_Output) {
    // Flush and close are attempted separately, so a failed flush still lets close run. Errors are
    // printed, never thrown.
    if (p_Output != null) {
      try {
        p_Output.flush();
      }
      catch (Exception exc) {
        exc.printStackTrace();
      }
      try {
        p_Output.close();
      }
      catch (Exception exc) {
        exc.printStackTrace();
      }
    }
  }

  /**
   * Reads the stream to the end and always closes it. The count is an int, so it holds only for
   * streams under 2^31 bytes.
   */
  public int getLength(InputStream p_Input) throws IOException {
    try {
      CountingOutputStream output = new CountingOutputStream();
      copy(p_Input, output);
      return output.getCount();
    }
    finally {
      IloIO.close(p_Input);
    }
  }

  /**
   * An OutputStream that discards any data written to it but counts
   * the number of bytes written to it.
   */
  public class CountingOutputStream extends OutputStream {
    /**
     * This is an inner class, so an instance needs an enclosing IloIO, e.g. new IloIO().new
     * CountingOutputStream().
     */
    private int _count;

    /*
     * (non-Javadoc)
     * @see java.io.OutputStream#write(byte[])
     */
    public void write(byte[] p_Input) throws IOException {
      _count += p_Input.length;
    }

    /*
     * (non-Javadoc)
     * @see java.io.OutputStream#write(byte[], int, int)
     */
    public void write(byte[] p_Input, int p_Offset, int p_Length) throws IOException {
      _count += p_Length;
    }

    /*
     * (non-Javadoc)
     * @see java.io.OutputStream#write(int)
     */
    public void write(int p_Char) throws IOException {
      _count++;
    }

    /**
     * @return The number of bytes written to this ouput stream
     */
    public int getCount() {
      return _count;
    }

    /**
     * @return The number of bytes written to this output stream and then reset to 0.
     */
    public synchronized int resetCount() {
      int tmp = _count;
      _count = 0;
      return tmp;
    }
  }

  /**
   * @return a default instance to be used.
   */
  public static IloIO instance() {
    // Returns a new instance with a 2048-byte buffer on every call; nothing is shared.
    return new IloIO();
  }
}
