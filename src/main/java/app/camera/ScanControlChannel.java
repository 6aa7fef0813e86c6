/*
 * Adds compound-steering control to a MultiModeProbe whose owner must be a DelegatingProbe with
 * activeProbe set, since both are used without checks. Before each packet, a changed pendingFlag
 * is pushed to the active probe and encoded into the packet. The A and B builders get their
 * reversal from whether the active probe is active.
 */
package app.camera;

import app.imaging.CompoundProbe;
import app.imaging.DelegatingProbe;
import app.imaging.ImagingProbe;
import app.imaging.MultiModeProbe;

import org.json.JSONObject;

public class ScanControlChannel extends MultiModeProbe
{
    public boolean appliedFlag;
    public boolean pendingFlag;

    private boolean isScanActive()
    {
        DelegatingProbe hub = (DelegatingProbe) owner;
        ImagingProbe model = hub.activeProbe;
        return model.isActive();
    }

    public void setPendingFlag(boolean enabled)
    {
        pendingFlag = enabled;
    }

    @Override
    public byte[] buildPacket(int id)
    {
        DelegatingProbe hub = (DelegatingProbe) owner;
        ImagingProbe model = hub.activeProbe;

        // The flag is applied and the mode re-applied before super.buildPacket, so the packet
        // reflects the new compound setting. For a non-steerable probe, pendingFlag waits.
        if (model.isSteerable() && this.appliedFlag != pendingFlag)
        {
            appliedFlag = pendingFlag;
            ((CompoundProbe) model).setCompound(pendingFlag);
            applyMode(this.mode);
        }

        byte[] packet = super.buildPacket(id);

        if (model.isSteerable() && packet != null)
        {
            if (isDualMode())
            {
                packet[20] = 1;

                if (appliedFlag)
                    packet[21] = 1;
                else
                    packet[21] = 0;

                // Byte 5 is zeroed, signed bytes 0-23 are summed, and byte 5 takes the negated
                // sum, so the packet totals 0 modulo 256: a sum of 300 gives -44.
                packet[5] = 0;
                int sum = 0;
                for (int i = 0; i < 24; ++i)
                    sum += packet[i];
                packet[5] = (byte) (0x0 - sum);
            }
            else
            {
                // Outside dual mode only bit 0x40 of byte 2 changes; 0xFFFFFFBF clears that bit
                // and keeps the rest.
                if (appliedFlag)
                    packet[2] |= 0x40;
                else
                    packet[2] &= 0xFFFFFFBF;
            }
        }

        return packet;
    }

    @Override
    public byte[] buildPacketA(int id)
    {
        // Reversal is reset on every call, so a change in the active probe's state shows up in the
        // next A packet; buildPacketB works the same way.
        if (isScanActive())
        {
            DelegatingProbe hub = (DelegatingProbe) owner;
            int count = hub.activeProbe.getLineCount();
            packetBuilderA.setReversed(true, count);
        }
        else
        {
            packetBuilderA.setReversed(false, 0);
        }

        return super.buildPacketA(id);
    }

    @Override
    public void applyJson(JSONObject json)
    {
        if (json == null)
            return;

        super.applyJson(json);
    }

    @Override
    public byte[] buildPacketB(int id)
    {
        if (isScanActive())
        {
            DelegatingProbe hub = (DelegatingProbe) owner;
            int count = hub.activeProbe.getLineCount();
            packetBuilderB.setReversed(true, count);
        }
        else
        {
            packetBuilderB.setReversed(false, 0);
        }

        return super.buildPacketB(id);
    }
}
