// Stand-in for the voice and video call (RTC) service, a host that is not rebuilt here: it records
// the calls it is asked to start or join and whether one is running, so the app's call code runs.
package rtc;

import java.util.ArrayList;
import java.util.List;

public final class RtcService {
    private static final RtcService INSTANCE = new RtcService();
    /** Every call asked of the service, as "start|join roomId video|voice". */
    public final List<String> calls = new ArrayList<>();
    private String roomId;

    public static RtcService getInstance() {
        return INSTANCE;
    }

    public void enterRoom(String action, String roomId, boolean video) {
        this.roomId = roomId;
        calls.add(action + " " + roomId + " " + (video ? "video" : "voice"));
    }

    public void leaveRoom() {
        roomId = null;
    }

    public boolean isInRoom() {
        return roomId != null;
    }
}
