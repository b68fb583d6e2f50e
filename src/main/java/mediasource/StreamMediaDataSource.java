/*
 * Exposes an ExifWriter.Reader as a MediaDataSource of unknown size, and keeps the reader's offset
 * in position so that sequential reads need no seek.
 */
package mediasource;

import android.media.MediaDataSource;

import java.io.IOException;

final class StreamMediaDataSource extends MediaDataSource {
    final ExifWriter.Reader reader;
    long position;

    StreamMediaDataSource(ExifWriter.Reader genericReader) {
        reader = genericReader;
    }

    @Override
    public final void close() throws IOException {
    }

    @Override
    public final long getSize() throws IOException {
        return -1;
    }

    /**
     * A position of -1 means unknown after a failure, so the next call always seeks. A jump is
     * refused as end of data when pos reaches position plus available(): with position 100 and 50
     * available, pos 160 returns -1 while pos 120 seeks. Reads are clamped to available(), and a
     * negative read or an IOException resets position and returns -1.
     */
    @Override
    public final int readAt(long pos, byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        if (pos < 0) {
            return -1;
        }
        try {
            long currentPosition = position;
            ExifWriter.Reader reader = this.reader;
            if (currentPosition != pos) {
                if (currentPosition >= 0 && pos >= currentPosition + reader.available()) {
                    return -1;
                }
                reader.seek(pos);
                position = pos;
            }
            if (length > reader.available())
                length = reader.available();
            int read = reader.read(buffer, offset, length);
            if (read >= 0) {
                position += read;
                return read;
            }
        } catch (IOException e) {
        }
        position = -1;
        return -1;
    }
}
