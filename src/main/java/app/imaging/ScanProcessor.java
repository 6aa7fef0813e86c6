/*
 * Drives a scanning probe in two directions: it turns its current settings into a 512-byte control
 * packet for the ScanEngine, and it turns each incoming frame of 512-byte lines into a record that
 * it passes to the listener. buildPacket and processFrame share state. buildPacket tells the
 * controller how many lines to expect, adding the secondary lines outside modes 0 and 1. It also
 * records in lastIndex the sequence index that processFrame later hands to the frame combiner.
 * Running state is changed by setRunning, toggleRunning and device commands in onCommand, and each
 * of these ends with a listener notification. buildGainCurve fills gainCurve, which every later
 * packet carries in bytes 128 to 255.
 */
package app.imaging;

import java.util.Date;

import app.camera.ScanRecord;
import app.camera.SpectrumSource;

public class ScanProcessor extends BaseScanner {
   public boolean mirrored;
   public int depth;
   /**
    * Number of 512-byte primary lines per frame; the default of 128 gives a 65536-byte primary
    * block.
    */
   public int lineCount = 128;
   /**
    * Number of 512-byte lines that follow the primary block in modes other than 0 and 1.
    */
   public int secondaryLineCount = 32;
   public ScanEngine controller = null;
   public boolean running = false;
   public int channel = 2;
   public int gain = 80;
   /**
    * 128-entry gain curve, built by buildGainCurve and copied into packet bytes 128 to 255.
    */
   public byte[] gainCurve = new byte[128];
   /**
    * Sequence index that the current frame carries; buildPacket sets it from the previous
    * seqIndex, and processFrame reads it when combining.
    */
   public int lastIndex = 0;
   public int seqIndex = 0;
   /**
    * Set when a device stop command pauses scanning, so that the next start command only clears it
    * instead of restarting.
    */
   public boolean holding = false;

   public ScanProcessor() {
   }

   @Override
   public void setRunning(boolean running) {
      this.running = running;
      if (this.controller != null) {
         this.controller.setRunning(running);
      }

      // A null command changes nothing and only reports the new running state to the listener.
      this.onCommand(null);
   }

   /**
    * depth is the line count used to reflect colour box and gate positions when mirrored is set.
    */
   public void setOrientation(boolean mirrored, int depth) {
      this.mirrored = mirrored;
      this.depth = depth;
   }

   public BasicProbe getDevice() {
      return (BasicProbe)this.owner;
   }

   public void setLineCounts(int lineCount, int secondaryLineCount) {
      this.lineCount = lineCount;
      this.secondaryLineCount = secondaryLineCount;
   }

   @Override
   public void buildGainCurve(int width, int height) {
      super.buildGainCurve(width, height);
      float[] curve = new float[128];
      int position = 0;

      // Interpolate 18 steps between each pair of the eight control points
      for(int segment = 0; segment < 7; ++segment) {
         // Each segment starts exactly at its first point and stops one step short of the next;
         // for example, points 40 and 76 give 40, 42, 44 and so on up to 74.
         float start = this.gainPreset.points[segment];
         float step = (this.gainPreset.points[segment + 1] - start) / 18.0F;

         for(int offset = 0; offset < 18; ++offset) {
            float value = offset * step + start;
            if (value > 255.0F) {
               value = 255.0F;
            } else if (value < 0.0F) {
               value = 0.0F;
            }

            curve[position] = value;
            ++position;
         }
      }

      // Only 7 × 18 = 126 entries are written above, so entries 126 and 127 take the last control
      // point.
      for(; position < 128; ++position) {
         curve[position] = this.gainPreset.points[7];
      }

      float[] previous = new float[128];

      // Two passes of a three-point moving average
      for(int pass = 0; pass < 2; ++pass) {
         for(int i = 0; i < 128; ++i) {
            previous[i] = curve[i];
         }

         // Entries 0 and 127 are never averaged, so the ends of the curve keep their interpolated
         // values. Reading from the copy stops a pass from using neighbours it has already
         // smoothed.
         for(int i = 1; i < 127; ++i) {
            curve[i] = (previous[i - 1] + previous[i] + previous[i + 1]) / 3.0F;
         }
      }

      for(int i = 0; i < 128; ++i) {
         // Values stay within 0..255 after clamping and averaging, so the mask keeps the unsigned
         // bit pattern; values above 127 read as negative Java bytes.
         this.gainCurve[i] = (byte)((int)curve[i] & 255);
      }

   }

   @Override
   public void initController() {
      if (this.controller == null) {
         this.controller = new ScanEngine(this);
         // The engine is created and started at most once; later calls keep the existing engine.
         this.controller.start();
      }

   }

   /** The manager resets a new session before use: the engine starts then. */
   @Override
   public void reset() {
      this.initController();
   }

   @Override
   public void release() {
      this.stop();
   }

   /** The freeze control starts and stops scanning. */
   @Override
   public void toggleFreeze() {
      this.toggleRunning();
   }

   @Override
   public void setEnabled(boolean enabled) {
      super.setEnabled(enabled);
   }

   @Override
   public boolean isReady() {
      // Reports not ready until initController has created the engine.
      return this.controller != null ? this.controller.isReady() : false;
   }

   @Override
   public void stop() {
      if (this.controller != null) {
         this.controller.stop();
      }

   }

   @Override
   public void processFrame(byte[] data) {
      if (this.running) {
         // Frames shorter than the primary block are dropped; for example, 128 lines need at least
         // 65536 bytes.
         int primaryLength = this.lineCount * ScanEngine.LINE_BYTES;
         if (primaryLength > data.length) {
            return;
         }

         byte[] primary = new byte[primaryLength];
         System.arraycopy(data, 0, primary, 0, primaryLength);
         byte[] tail = null;
         // Anything after the primary lines holds the secondary lines
         if (data.length > primaryLength) {
            // The tail length comes from secondaryLineCount, not from the bytes that remain, so
            // any data past it is ignored.
            int tailLength = this.secondaryLineCount * ScanEngine.LINE_BYTES;
            if (data.length - primaryLength < tailLength) {
               return;
            }

            tail = new byte[tailLength];
            System.arraycopy(data, primaryLength, tail, 0, tailLength);
         }

         byte[] lines = primary;
         // Block reversal, when a shuffler is set, applies only to the primary lines.
         if (this.blockShuffler != null) {
            lines = this.blockShuffler.reverseBlocks(primary);
         }

         // In mode 7 lines are combined only while the probe is in low power; in every other mode
         // combining is allowed.
         boolean combine = true;
         if (this.getMode() == ScanRecord.MODE_PW) {
            combine = ((BasicProbe)this.owner).isLowPower();
         }

         if (combine && this.frameCombiner != null) {
            if (this.imageParams.getCompoundMode() != 0) {
               // Combining uses lastIndex, the sequence index that buildPacket recorded, together
               // with the current channel.
               lines = this.frameCombiner.combine(lines, this.lastIndex, this.getChannel());
            }

            // A null result from the combiner drops the frame; with compound mode 0 the lines are
            // left as they were.
            if (lines == null) {
               return;
            }
         }

         if (this.getMode() == ScanRecord.MODE_PW) {
            FeatureFlags.getInstance().setSpectrumMode(true);
         } else {
            FeatureFlags.getInstance().setSpectrumMode(false);
         }

         SpectrumSource record;
         // Modes other than 0 and 1 need the secondary lines for their colour, power or spectrum
         // data, while modes 0 and 1 reject frames that carry them. A frame whose shape does not
         // match the mode is therefore dropped.
         if (this.getMode() != ScanRecord.MODE_B && this.getMode() != ScanRecord.MODE_M) {
            if (tail == null) {
               return;
            }

            if (ScanRecord.MODE_COLOR == this.getMode()) {
               record = this.buildColorRecord(tail, lines);
            } else if (ScanRecord.MODE_PDI == this.getMode()) {
               record = this.buildPowerRecord(tail, lines);
            } else if (ScanRecord.MODE_PW == this.getMode()) {
               record = this.buildSpectrumRecord(tail);
            } else {
               assert false;

               return;
            }
         } else {
            if (tail != null) {
               return;
            }

            record = new SpectrumSource();
         }

         // Active settings take precedence; the probe itself is used when none are active.
         ImagingProbe activeSettings = ((ProbeCore)this.owner).getActiveSettings();
         ImagingProbe source = activeSettings;
         if (activeSettings == null) {
            source = this.owner;
         }

         record.timestamp = new Date();
         record.probe = source;
         record.depthIndex = this.getChannel();
         record.gain = this.getGain();
         record.startIndex = this.getStartIndex();
         record.invert = this.getInvert();
         record.count = this.getCount();
         record.channel = this.getFilterLevel();
         ImagingProbe.ProbeSettings config = source.settings;
         // The image is built and sent only when the configured line and sample counts exactly
         // cover the lines buffer; otherwise the record is discarded without notice.
         if (config.lineCount > 0 && config.sampleCount > 0 && config.lineCount * config.sampleCount == lines.length) {
            RsImageProcessor processor = RsImageProcessor.getInstance();
            processor.setFilterLevel(record.channel);
            processor.setMode(this.getImageMode());
            config = source.settings;
            record.image = processor.processFrame(lines, config.lineCount, config.sampleCount);
            if (this.frameMode == 1) {
               // In frame mode 1 the record is wrapped with a history of getHistoryLength frames,
               // and nothing is sent when the wrapper returns null.
               ScanRecord withHistory = ScanFrame.wrapWithHistory(record, this.getHistoryLength());
               if (withHistory == null) {
                  return;
               }

               // running is checked again, so a frame that finishes after a stop is not delivered.
               if (this.link != null && this.running) {
                  this.link.notifyFrame(withHistory);
               }
            } else if (this.link != null && this.running) {
               this.link.notifyFrame(record);
            }
         }

      }
   }

   @Override
   public void toggleRunning() {
      this.running ^= true;
      // The controller is called without a null check, so initController must have run first.
      this.controller.setRunning(this.running);
      this.onCommand(null);
   }

   @Override
   public void onCommand(byte[] command) {
      if (command != null) {
         byte state;
         // Only commands starting with the 0x5A 0xA5 header carry a state byte
         if (command[0] == 90 && command[1] == -91) {
            state = command[2];
         } else {
            state = 0;
         }

         // State 1 starts scanning unless a hold is pending, in which case it only clears the
         // hold. State 2 while running stops scanning and marks the hold. Other states, and states
         // that match the current running state, change nothing.
         if (state == 1 && !this.running) {
            if (this.holding) {
               this.holding = false;
            } else {
               this.setRunning(true);
            }
         } else if (state == 2 && this.running) {
            this.holding = true;
            this.setRunning(false);
         }
      }

      // The listener is told the running state on every call, including calls with a null command;
      // a null command comes with each change of it (setRunning, toggleRunning), which is also
      // reported as the imaging state, as the Wi-Fi devices report theirs.
      if (this.link != null) {
         this.link.notifyProbeChanged(this.running);
         if (command == null) {
            this.link.setFrozen(this.running);
         }
      }
   }

   @Override
   public void setGain(int gain) {
      // Only gains from 30 to 105 are stored in the gain field.
      if (gain >= 30 && gain <= 105) {
         this.gain = gain;
      }

      this.owner.setGain(gain);
   }

   @Override
   public boolean isRunning() {
      return this.running;
   }

   @Override
   public int getChannel() {
      return this.channel;
   }

   @Override
   public void setChannel(int channel) {
      // A channel is accepted only if it indexes the probe's thresholds array; an accepted channel
      // also sets the probe zoom, and others are ignored.
      if (channel >= 0 && channel <= this.owner.settings.thresholds.length - 1) {
         this.channel = channel;
         this.owner.setZoom(channel);
      }

   }

   @Override
   public byte[] buildPacket(int frameIndex) {
      int mode = this.getMode();
      // Outside modes 0 and 1 the controller is told to expect the secondary lines as well, which
      // matches the tail that processFrame splits off.
      if (mode != ScanRecord.MODE_B && mode != ScanRecord.MODE_M) {
         this.controller.setLineCount(this.lineCount + this.secondaryLineCount);
      } else {
         this.controller.setLineCount(this.lineCount);
      }

      this.controller.setFrameInterval(((BasicProbe)this.owner).getFrameInterval(mode, this.getInvert()));
      // The layout is fixed at 512 bytes. Header pairs 0x55 0xAA at offsets 0, 8, 32 and 64 open
      // the general, imaging, colour box and gate sections, and bytes 128 to 255 hold the gain
      // curve.
      byte[] packet = new byte[512];
      packet[0] = 85;
      packet[1] = -86;
      if (this.isRunning()) {
         packet[2] = 1;
      } else {
         packet[2] = 0;
      }

      packet[3] = (byte)(this.getChannel() & 255);
      // Gain range 30..105 scaled to 0..127
      float clampedGain = Math.max(Math.min(this.getGain(), 105), 30);
      // For example, gain 80 gives (80 − 30) / 75 × 127 + 0.5 = 85.2, which is sent as 85; gain 30
      // maps to 0 and gain 105 to 127.
      packet[4] = (byte)(Math.max(Math.min((int)((clampedGain - 30.0F) / 75.0F * 127.0F + 0.5F), 127), 0) & 255);
      packet[5] = 0;
      packet[6] = 0;
      packet[7] = 0;
      packet[8] = 85;
      packet[9] = -86;
      packet[10] = this.imageParams.getFrequency();
      packet[11] = 0;
      packet[12] = (byte)(this.imageParams.getFocus() & 255);
      packet[13] = this.imageParams.getDynamicRange();
      packet[14] = this.imageParams.getCompoundMode();
      packet[15] = this.imageParams.getEnhancement();
      packet[16] = this.imageParams.getSmoothing();
      packet[17] = this.imageParams.getHarmonic();
      packet[18] = this.imageParams.getPower();
      // Mode 7 outside low power sends code 0 and resets lastIndex, the same as compound mode 0,
      // so the combiner in processFrame gets index 0.
      if (this.getMode() == ScanRecord.MODE_PW && !((BasicProbe)this.owner).isLowPower()) {
         packet[19] = 0;
         this.lastIndex = 0;
      } else if (this.imageParams.getCompoundMode() != 0) {
         // Compound frames cycle through three steps by frame index. lastIndex keeps the sequence
         // index from the previous packet before seqIndex advances, so each frame is combined with
         // the index from one packet earlier.
         int step = frameIndex % 3;
         packet[19] = this.getDevice().mapModeToCode(step);
         this.lastIndex = this.seqIndex;
         this.seqIndex = this.getSequencer().indexFor(step);
      } else {
         packet[19] = 0;
         this.lastIndex = 0;
      }

      packet[20] = 0;
      packet[21] = 0;
      packet[22] = 0;
      packet[23] = 0;
      byte modeCode;
      // The mode code is 0 for modes 0 and 1, 2 for mode 7 and 1 for every other mode, and it is
      // repeated in bytes 60 to 63.
      if (this.getMode() != ScanRecord.MODE_B && this.getMode() != ScanRecord.MODE_M) {
         modeCode = (byte)(this.getMode() == ScanRecord.MODE_PW ? 2 : 1);
      } else {
         modeCode = 0;
      }

      packet[60] = modeCode;
      packet[61] = modeCode;
      packet[62] = modeCode;
      packet[63] = modeCode;
      packet[32] = 85;
      packet[33] = -86;
      int top = this.colorBox.getTop() & 255;
      byte bottom = this.colorBox.getBottom();
      // Widen the box by 4 above and 32 below, kept within 0..255
      if (top - 4 > 0) {
         top -= 4;
      } else {
         top = 0;
      }

      // For example, top 10 and bottom 100 send 6 and 132; a top of 4 or less sends 0.
      int end = (bottom & 255) + 32;
      if (end >= 255) {
         end = 255;
      }

      packet[34] = (byte)top;
      packet[35] = (byte)end;
      packet[36] = this.colorBox.getPrf();
      packet[37] = this.colorBox.getWallFilter();
      packet[38] = this.colorBox.getPersistence();
      // Colour gain is sent offset by 30, and so is the gate gain below.
      packet[39] = (byte)(this.colorBox.getGainLevel() + 30);
      // When mirrored is set, left and right are reflected about depth − 1 and swapped so that the
      // box keeps left below right; for example, depth 128, left 10 and right 40 send 87 and 117.
      if (this.mirrored) {
         int lastLine = (this.depth & 255) - 1;
         packet[40] = (byte)((lastLine - (this.colorBox.getRight() & 255)) & 255);
         packet[41] = (byte)((lastLine - (this.colorBox.getLeft() & 255)) & 255);
      } else {
         packet[40] = this.colorBox.getLeft();
         packet[41] = this.colorBox.getRight();
      }

      packet[42] = this.colorBox.getSteer();
      packet[43] = this.colorBox.getBaseline();
      packet[64] = 85;
      packet[65] = -86;
      if (this.mirrored) {
         // The sample line is reflected in the same way, using the low byte of depth.
         packet[66] = (byte)((byte)this.depth - 1 - this.spectralGate.getSampleLine());
      } else {
         packet[66] = this.spectralGate.getSampleLine();
      }

      packet[67] = this.spectralGate.getGateDepth();
      packet[68] = this.spectralGate.getGateSize();
      packet[69] = this.spectralGate.getPrf();
      packet[70] = this.spectralGate.getWallFilter();
      packet[71] = this.spectralGate.getSteer();
      packet[72] = (byte)(this.spectralGate.getGainLevel() + 30);
      packet[73] = this.spectralGate.getBaseline();

      for(int i = 0; i < 128; ++i) {
         packet[i + 128] = this.gainCurve[i];
      }

      return packet;
   }

   @Override
   public void increaseGain() {
      // The gain steps by one within 30..105 and is then pushed to the probe through setGain, even
      // at a limit.
      if (gain < 105) {
         ++gain;
      }

      this.setGain(this.gain);
   }

   @Override
   public int getGain() {
      return this.gain;
   }

   @Override
   public void decreaseGain() {
      if (gain > 30) {
         --gain;
      }

      this.setGain(this.gain);
   }
}
