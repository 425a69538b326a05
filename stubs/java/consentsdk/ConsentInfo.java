/*
 * Stand-in for the consent SDK's ConsentInformation, read from its store: consent_status (1 not
 * required, 2 required, 3 obtained) and privacy_options_requirement_status.
 */
package consentsdk;

public final class ConsentInfo {
    public final ConsentStore store;

    public ConsentInfo(ConsentStore store) {
        this.store = store;
    }

    public boolean isStatusAvailable() {
        return store.prefs.contains("consent_status");
    }

    public boolean canRequestAds() {
        int status = store.prefs.getInt("consent_status", 0);
        return status == 1 || status == 3;
    }

    public int privacyOptionsStatus() {
        return store.prefs.getInt("privacy_options_requirement_status", 0);
    }
}
