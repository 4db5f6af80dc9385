package app.cytabex;

import datacollect.DataCollectApi;

import mishvs.Logger;

public final class CheckResultReceiver implements DataCollectApi {

    public final EnvManager state;

    public CheckResultReceiver(EnvManager manager) {
        state = manager;
    }

    /**
     * Reason 1 sets sessionId and reason 2 sets extraInfo. Other reasons store nothing but can
     * still trigger a send.
     */
    public final void reportResult(String result, int reason) {
        if (reason == 1) {
            state.sessionId = result;
        } else if (reason == 2) {
            state.extraInfo = result;
        }
        // Throws if result is null. An empty result, or no handler, means no env rebuild and no
        // send.
        if (!result.isEmpty() && state.handler != null) {
            Logger.debug("envcheck", "frida 222 checked result = " + result + ",type = " + reason);
            EnvManager.initEnvInfo(state);
            state.sendEnvData();
        }
    }
}
