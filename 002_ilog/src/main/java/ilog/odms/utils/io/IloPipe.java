package ilog.odms.utils.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Pipe;

/**
 * IloPipe is an abstraction layer over the NIO Pipe class.
 */

public class IloPipe {

  /**
   * Wrapper class to use a Pipe object as an OutputStream
   */
  private final class PipeOutputStream extends OutputStream {
    private final Pipe.SinkChannel _sink;
    private final byte[] _writeByte;
    private final ByteBuffer _writeBuf;

    /**
     * Every stream from one IloPipe shares the same Pipe, so its sink and source channels are
     * shared too.
     */
    PipeOutputStream() {
      _sink = _pipe.sink();
      _writeByte = new byte[1];
      _writeBuf = ByteBuffer.wrap(_writeByte);
    }

    public synchronized void write(int p_byte) throws IOException {
      _writeByte[0] = (byte) p_byte;
      // clear resets position and limit to cover the single byte again before each write.
      _writeBuf.clear();
      _sink.write(_writeBuf);
    }

    public void write(byte[] p_byteArray, int p_offset, int p_len) throws IOException {
      _sink.write(ByteBuffer.wrap(p_byteArray, p_offset, p_len));
    }

    public void close() throws IOException {
      _sink.close();
    }

  }

  /**
   * Wrapper class to use a Pipe object as an InputStream
   */
  private final class PipeInputStream extends InputStream {
    private final Pipe.SourceChannel _source;
    private final byte[] _readByte;
    private final ByteBuffer _singleByteReadBuf;

    PipeInputStream() {
      _source = _pipe.source();
      _readByte = new byte[1];
      _singleByteReadBuf = ByteBuffer.wrap(_readByte);
    }

    public int read() throws IOException {
      synchronized (_singleByteReadBuf) {
        _singleByteReadBuf.clear();
        // In blocking mode this waits for at least one byte and returns -1 once the sink is
        // closed. The & 0xFF maps the byte to 0-255 so that 0xFF is not mistaken for -1.
        if (_source.read(_singleByteReadBuf) == -1) {
          return -1;
        }
        return _readByte[0] & 0xFF;
      }
    }

    public int read(byte[] p_byteArray, int p_offset, int p_len) throws IOException {
      return _source.read(ByteBuffer.wrap(p_byteArray, p_offset, p_len));
    }

    @Override
    public void close() throws IOException {
      // Closes the shared source channel, so every input stream obtained from this pipe reaches
      // its end.
      _pipe.source().close();
    }

  }

  /**
   * Pipe.open can throw IOException, which is why the constructor declares it. The pipe's buffer
   * is finite, so writing and reading normally happen on separate threads.
   */
  private final Pipe _pipe = Pipe.open();

  /**
   * @throws IOException If there is an exception while configuring the pipe
   */
  public IloPipe() throws IOException {
  }

  /**
   * Returns a PipeInputStream object that this pipe will use for reading from.
   * The pipes bytes will be read from it until it is closed.
   * 
   * @return a PipeInputStream object associated with the pipe
   */
  public InputStream getInputStream() {
    return new PipeInputStream();
  }

  /**
   * Returns a PipeOutputStream object that this pipe will use for writing to.
   * The pipes bytes will be written to it until it is closed.
   * 
   * @return a PipeOutputStream object associated with the pipe
   */
  public OutputStream getOutputStream() {
    return new PipeOutputStream();
  }

}
