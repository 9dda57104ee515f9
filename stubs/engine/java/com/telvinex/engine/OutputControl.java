// Stand-in for the native player engine (not rebuilt): its output control.
package com.telvinex.engine;

import com.telvinex.OSMPUtils.voOSType.VOOSMP_OUTPUT_CONTROL_TYPE;

import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The engine's output control. When the player is made, the engine starts the Java side's output
 * control server (VOCommonPlayerJavaImpl.initOutputControl), which reports each link to an
 * external display as parameter 99, {type, 1 connected or 0}. While the app's HDCP policy
 * requires protection, an HDMI link (reported under the HDCP type) to a display the Java side
 * finds without HDCP (queryOutputControlCapacity) blocks the output: event 37 with param1 the
 * type and param2 0, and the Java side covers the video. With anti-mirroring on, a Miracast link
 * is blocked the same way. The link going away lifts the block: event 37 with param2 1. The
 * player's isOutputControlActive and isOutputControlEnforce answer the policy and the block.
 */
public class OutputControl {
    static final long CONNECT_STATUS = 99;
    private static final int EVENT_BLOCK_OUTPUT = 37;
    private static final int HDCP = VOOSMP_OUTPUT_CONTROL_TYPE.VOOSMP_OUTPUT_CONTROL_TYPE_HDCP.getValue();
    private static final int ANTI_MIRRORING = VOOSMP_OUTPUT_CONTROL_TYPE.VOOSMP_OUTPUT_CONTROL_TYPE_ANTI_MIRRORING.getValue();

    private final Engine engine;
    private int blocked = 0;

    private OutputControl(Engine engine) {
        this.engine = engine;
    }

    public static OutputControl of(Engine engine) {
        return engine.feature(OutputControl.class, OutputControl::new);
    }

    /** Starts the Java side's output control server, as the engine does when it is made. */
    void start() {
        engine.callJava("initOutputControl");
    }

    /** Whether the app's policy asks for output control of the type. */
    boolean isActive(int type) {
        return (type == HDCP && Integer.valueOf(1).equals(engine.settings.get("HDCPPolicy")))
                || (type == ANTI_MIRRORING && Boolean.TRUE.equals(engine.settings.get("EnableAntiMirror")));
    }

    boolean isBlocked(int type) {
        return (blocked & type) != 0;
    }

    /** Applies the policy to a link that came or went: {type, state}. */
    void connectStatus(int[] status) {
        int type = status[0];
        boolean block = isActive(type) && status[1] == 1 && !Integer.valueOf(0).equals(engine.callJava(
                "queryOutputControlCapacity", ClassParameter.from(int.class, type), ClassParameter.from(int.class, 0)));
        if (block != isBlocked(type)) {
            blocked ^= type;
            engine.sendEvent(EVENT_BLOCK_OUTPUT, type, block ? 0 : 1, null);
        }
    }
}
