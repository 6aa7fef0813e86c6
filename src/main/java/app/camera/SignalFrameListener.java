/*
 * Inspects commands after the base handling. For a command of at least 4 bytes starting 0x5A 0xA5,
 * bit 0x40 of byte 2 sets reverseFlag, and only a change is passed on to the ScanConfig variant
 * and the manager.
 */
package app.camera;

import app.imaging.BaseTuning;
import app.imaging.ScanConfig;

public class SignalFrameListener extends BaseTuning
{

    public int reverseFlag;

    @Override
    public void onCommand(byte[] command)
    {
        super.onCommand(command);

        if (command.length < 4)
            return;

        if (command[0] == 0x5A && command[1] == (byte) 0xA5)
        {
            int oldFlag = reverseFlag;

            if ((command[2] & 0x40) != 0)
                reverseFlag = 1;
            else
                reverseFlag = 0;

            if (oldFlag != reverseFlag)
            {
                ((ScanConfig) owner).setVariant(reverseFlag);

                if (link != null)
                    link.notifyStatus(reverseFlag);
            }
        }
    }
}
