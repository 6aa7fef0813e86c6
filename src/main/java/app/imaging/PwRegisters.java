/*
 * The PW settings frame of a stream-parsing scanner: besides the raw register bytes it names the
 * two the app reads, byte 4 the steer direction (0 straight, 1 and 2 the two sides) and byte 5 the
 * measured flow value, and keeps the flow angle in degrees derived from the optional angle block.
 */
package app.imaging;

public class PwRegisters extends DeviceRegisters {
    public int angle;

    public int getSteerDirection() {
        return getField(4);
    }

    public int getFlowValue() {
        return getField(5);
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }
}
