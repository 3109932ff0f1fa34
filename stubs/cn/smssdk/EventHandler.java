// Stand-in for the SMSSDK's EventHandler (MobTech SMS codes), which no registry serves.
package cn.smssdk;

public class EventHandler {
    /** Called on the main thread with one of SMSSDK's EVENT_ and RESULT_ values. */
    public void afterEvent(int event, int result, Object data) {
    }
}
