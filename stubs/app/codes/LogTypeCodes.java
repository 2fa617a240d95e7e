// Stand-in for the R8 helper behind firebase-common's HeartBeatInfo.HeartBeat.getCode(), used by
// metrics.PushHelper: the heart beat is passed as its ordinal plus one (1 = NONE ... 4 = COMBINED).
package app.codes;

import com.google.firebase.heartbeatinfo.HeartBeatInfo;

public final class LogTypeCodes {
    public static int toCode(int heartBeat) {
        return HeartBeatInfo.HeartBeat.values()[heartBeat - 1].getCode();
    }
}
