/*
 * The probe block of a command packet: prepare() fills code, data and dataLength (the data size as
 * one byte) before ProbeCommandPacket reads them.
 */
package app.probe.command;

public abstract class ProbeSettings {
    public byte code;
    public byte dataLength;
    public byte[] data = new byte[0];

    public abstract void prepare();
}
