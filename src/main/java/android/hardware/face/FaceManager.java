/*
 * Placeholder face-enrollment API. Both of its query methods throw RuntimeException when called.
 */
package android.hardware.face;

import java.util.List;

public class FaceManager {


    public boolean hasEnrolledTemplates() {
        throw new RuntimeException("Stub");
    }

    public List<Face> getEnrolledFaces() {
        throw new RuntimeException("Stub");
    }

}
