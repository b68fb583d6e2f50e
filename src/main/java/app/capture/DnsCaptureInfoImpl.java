/*
 * Empty DnsCaptureInfo implementation, returned by NetworkCaptureListener.newDnsCaptureInfo().
 */
package app.capture;

final class DnsCaptureInfoImpl implements NetworkCaptureListener.DnsCaptureInfo
{
}
