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
    public static ProbeCommandPacket build(String cmdName, long timestamp, ProbeSettings probeBlock, short checksum, AppRuntime engineBlock) throws Exception {
        final byte[] leadByte = PacketEncoder.byteToBytes((byte) 1);
        // These length checks run only when assertions are enabled.
        assert leadByte.length == 1;

        final byte[] commandName = PacketEncoder.charsToBytes(cmdName.charAt(0), cmdName.charAt(1));
        assert commandName.length == 2;

        final byte[] timestampBytes = PacketEncoder.longToBytes(timestamp);
        assert timestampBytes.length == 8;

        final byte[] reserved1 = PacketEncoder.reservedBytes();
        assert reserved1.length == 2;

        probeBlock.prepare();
        final byte[] probeCode = PacketEncoder.byteToBytes(probeBlock.code);
        assert probeCode.length == 1;

        final byte[] probeDataLength = PacketEncoder.byteToBytes(probeBlock.dataLength);
        assert probeDataLength.length == 1;

        final byte[] probeData = probeBlock.data.clone();
        // The mask reads the length byte as unsigned, so (byte) 200, stored as -56, still expects
        // 200 data bytes.
        assert probeData.length == (probeBlock.dataLength & 0xff);

        final byte[] checksumBytes = PacketEncoder.shortToBytes(checksum);
        assert checksumBytes.length == 2;

        final byte[] reserved2 = PacketEncoder.reservedBytes();
        assert reserved2.length == 2;

        engineBlock.prepare();
        final byte[] engineDataSize = PacketEncoder.byteToBytes(engineBlock.dataLength);
        assert engineDataSize.length == 1;

        final byte[] engineData = engineBlock.data.clone();
        assert engineData.length == (engineBlock.dataLength & 0xff);

        final byte[] appendix = PacketEncoder.appendixBytes();
        assert appendix.length == 4;

        final byte[] pkt = PacketEncoder.concat(leadByte, commandName, timestampBytes, reserved1, probeCode, probeDataLength,
                probeData, checksumBytes, reserved2, engineDataSize, engineData, appendix);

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
