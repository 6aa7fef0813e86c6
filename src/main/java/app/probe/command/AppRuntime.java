/*
 * The engine block of a command packet: prepare() fills data and dataLength (the data size as one
 * byte) before ProbeCommandPacket reads them.
 */
package app.probe.command;

public abstract class AppRuntime {
    public byte dataLength;
    public byte[] data = new byte[0];

    public abstract void prepare();
}
