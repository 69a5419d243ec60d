/*
 * Builds payload bytes for electrical-stimulation treatment, custom programs, massage and
 * vibration. Each int argument is cast to a byte, keeping only its low 8 bits, and wider fields
 * are split into two bytes, high byte first. No state is kept, and each call returns a new array.
 */
package prideno.fr.bleframework.command;

public class PFECommand {

    //----------- ES Treatment parameters --------------------------------
    public static byte[] increaseESTreatmentIntensityCommand(int channel){
        // Only the channel's low 8 bits are sent: channel 258 (0x102) becomes 0x02.
        return new byte[]{0x01, (byte)channel};
    }

    public static byte[] decreaseESTreatmentIntensityCommand(int channel){
        return new byte[]{0x01, (byte)channel};
    }

    public static byte[] cleanESTreatmentIntensityCommand(int channel){
        return new byte[]{0x01, (byte)channel};
    }

    //------------- ES Treatment program ------------------------------------
    public static byte[] setESTreatmentProgramCommand(int program){
        return new byte[]{(byte)program};
    }

    public static byte[] setESTreatmentSuspensinCommand(boolean stop, int ch){
        byte stopByte = 0x01;
        // true becomes 0x01 and false 0x00, and the channel follows.
        if(!stop){
            stopByte = 0x00;
        }
        return new byte[]{stopByte, (byte)ch};
    }


    //------------- Custom ES Modulated Program
    public static byte[] setCustomESProgramCommand(int cycleNumber, int ch, int rampUp,
                                                   int treatment, int rampDown, int modulatedInterval,
                                                   int bpm, int bpmRetroRamp, int indicativeAmp,
                                                   int indicativeFreq){
        // Fifteen bytes, with fixed values at index 0 and index 2; the same channel value fills
        // bytes 3 and 4.
        byte[] command = new byte[15];
        //Command
        command[0] = 0x02;
        //Cycle number
        command[1] = (byte) cycleNumber;
        //Mode
        command[2] = 0x11;
        //Ch
        command[3] = (byte) ch;
        command[4] = (byte) ch;
        //Ramp up
        command[5] = (byte) rampUp;
        //Treatment
        command[6] = (byte) treatment;
        //Ramp down
        command[7] = (byte) (rampDown >> 8 & 0xFF);
        // rampDown is split big-endian across bytes 7 and 8: 300 = 0x012C gives 0x01 then 0x2C,
        // and values above 65535 lose their upper bits.
        command[8] = (byte) (rampDown & 0xFF);
        //Modulated interval
        command[9] = (byte) (modulatedInterval >> 8 & 0xFF);
        // modulatedInterval uses the same two-byte big-endian split in bytes 9 and 10.
        command[10] = (byte) (modulatedInterval & 0xFF);
        //BPM
        command[11] = (byte) bpm;
        //BPM retro ramp
        command[12] = (byte) bpmRetroRamp;
        //Indicative amp
        command[13] = (byte) indicativeAmp;
        //Indicative frequency
        command[14] = (byte) indicativeFreq;

        return command;
    }

    //------------ Custom Kegel
    public static byte[] setCustomKegelProgramCommand(int cycleNumber, int contraction, int rest, int treatment){
        // Six bytes: cycle count, contraction and rest as two-byte big-endian values, then
        // treatment; contraction 500 = 0x01F4 is sent as 0x01, 0xF4.
        return new byte[]{(byte)cycleNumber, (byte) (contraction >> 8 & 0xFF), (byte) (contraction & 0xFF),
                (byte) (rest >> 8 & 0xFF), (byte) (rest & 0xFF), (byte) treatment};
    }

    //------------ Massage
    public static byte[] setMassageProgramCommand(int mode){
        return new byte[]{(byte) mode};
    }

    //------------ Vibration
    public static byte[] setVibrationIntensityCommand(int mode, int intensity){
        return new byte[]{(byte) mode, (byte) intensity};
    }
}
