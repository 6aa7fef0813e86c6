/*
 * Builds a probe command packet by encoding each input at a fixed width, joining the pieces in one
 * fixed order and wrapping the bytes in a BasePacket. build calls prepare() on the ProbeSettings
 * and on the AppRuntime before it reads their code, dataLength and data. createDefault calls build
 * with fixed inputs.
 */
package app.probe.command;

import packet.BasePacket;
import packet.PacketEncoder;

public class ProbeCommandPacket extends BasePacket {

    public ProbeCommandPacket(byte[] rawData) {
        super(rawData);
    }

    // Each field is encoded with a fixed length and the fields are concatenated in order.
    public static ProbeCommandPacket build(String cmdName, long timestamp, ProbeSettings ps, short checksum, AppRuntime engineCode) throws Exception {
        final byte[] timestampSec = PacketEncoder.byteToBytes((byte) 1);
        // These length checks run only when assertions are enabled.
        assert timestampSec.length == 1;

        final byte[] commandName = PacketEncoder.charsToBytes(cmdName.charAt(0), cmdName.charAt(1));
        assert commandName.length == 2;

        final byte[] dataSize = PacketEncoder.longToBytes(timestamp);
        assert dataSize.length == 8;

        final byte[] reserved1 = PacketEncoder.reservedBytes();
        assert reserved1.length == 2;

        ps.prepare();
        final byte[] probePktSize = PacketEncoder.byteToBytes(ps.code);
        assert probePktSize.length == 1;

        final byte[] probeIndex = PacketEncoder.byteToBytes(ps.dataLength);
        assert probeIndex.length == 1;

        final byte[] probeData = ps.data.clone();
        // The mask reads the length byte as unsigned, so (byte) 200, stored as -56, still expects
        // 200 data bytes.
        assert probeData.length == (ps.dataLength & 0xff);

        final byte[] probeAux = PacketEncoder.shortToBytes(checksum);
        assert probeAux.length == 2;

        final byte[] reserved2 = PacketEncoder.reservedBytes();
        assert reserved2.length == 2;

        engineCode.prepare();
        final byte[] engineDataSize = PacketEncoder.byteToBytes(engineCode.dataLength);
        assert engineDataSize.length == 1;

        final byte[] engineData = engineCode.data.clone();
        assert engineData.length == (engineCode.dataLength & 0xff);

        final byte[] appendix = PacketEncoder.appendixBytes();
        assert appendix.length == 4;

        final byte[] pkt = PacketEncoder.concat(timestampSec, commandName, dataSize, reserved1, probePktSize, probeIndex,
                probeData, probeAux, reserved2, engineDataSize, engineData, appendix);

        return new ProbeCommandPacket(pkt);
    }

    public static ProbeCommandPacket createDefault() {
        ProbeCommandPacket probeCommandPacket = null;
        try {
            probeCommandPacket = build("EX", 0, new MeasureSession(""), (short) 0, new AppConfig());
        } catch (Exception e) {
            throw new IllegalStateException("Failed to build default probe command packet", e);
        }
        // build succeeded here; a failure in build is rethrown above with its cause.
        return probeCommandPacket;
    }
}
