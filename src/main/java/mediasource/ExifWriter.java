package mediasource;

import java.io.IOException;
import java.io.InputStream;

/**
 * The EXIF writer's input side: an image's bytes read through a seekable reader, which
 * StreamMediaDataSource hands to the media framework.
 */
final class ExifWriter {
    private ExifWriter() {
    }

    /**
     * Reads an image held in memory from any offset.
     */
    static final class Reader extends InputStream {
        private final byte[] data;
        private int position;

        Reader(byte[] data) {
            this.data = data;
        }

        /** Moves to an absolute offset; offsets outside the data are refused. */
        void seek(long offset) throws IOException {
            if (offset < 0 || offset > data.length) {
                throw new IOException("seek out of range: " + offset);
            }
            position = (int) offset;
        }

        @Override
        public int available() {
            return data.length - position;
        }

        @Override
        public int read() {
            return position < data.length ? data[position++] & 0xFF : -1;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            if (position >= data.length) {
                return -1;
            }
            int count = Math.min(length, data.length - position);
            System.arraycopy(data, position, buffer, offset, count);
            position += count;
            return count;
        }
    }
}
