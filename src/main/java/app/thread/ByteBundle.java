/*
 * Holds either a payload with its digest or a label alone; the fields the chosen constructor does
 * not set stay null, and nothing changes them afterwards.
 */
package app.thread;

public final class ByteBundle {
    private String label;
    private byte[] payload;
    private byte[] digest;

    public ByteBundle(byte[] payload, byte[] digest) {
        this.payload = payload;
        this.digest = digest;
    }

    public ByteBundle(String label) {
        this.label = label;
    }

    public final byte[] getPayload() {
        return payload;
    }

    public final byte[] getDigest() {
        return digest;
    }

    public final String getLabel() {
        return label;
    }
}
