/*
 * Pairs one virtId string with an int platformId, both read-only through getters.
 */
package gson.config.bean.local;

/**
 * A virtual id of a slot or platform; field names are the JSON keys.
 */
public class VirIds {
    private String virId;
    private int platformId;

    public String getVirId() {
        return virId;
    }

    public int getPlatformId() {
        return platformId;
    }
}
