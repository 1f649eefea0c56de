/*
 * Empty class that implements interface a_2 without adding members.
 */
package app.capture.listener;

public class CaptureCallback implements d.f.a.a.a_2 {
}
