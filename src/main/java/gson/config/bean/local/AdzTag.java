/*
 * Carries three rotation test values, read-only through getters; an int rotaId also appears on
 * each Adzs slot.
 */
package gson.config.bean.local;

/**
 * Rotation test tag; also sent back to the config server as JSON, so the field names are the wire format.
 */
public class AdzTag {
    private int rotaId;
    private String rotaTest;
    private String groupTest;

    public int getRotaId() {
        return rotaId;
    }

    public String getRotaTest() {
        return rotaTest;
    }

    public String getGroupTest() {
        return groupTest;
    }
}
