package unnamed;

import lanmevia.mb32.MainPage;

/**
 * The user's referral state (friends referred, bonus left), kept in the preferences so the main
 * page starts with the last values the server reported.
 */
public class ReferralRepository {

    /**
     * Stores the main page's referral count and bonus, just taken from the server's answer, and
     * shows them on the open page (the referral page asks for them).
     */
    public static void refreshStatus(ReferralRepository repository, MainPage page) {
        Preferences.putInt(page, "referralcount", page.referralCount);
        Preferences.putInt(page, "referralbonus", page.referralBonus);
        if (page.getCurrentFragment() instanceof ReferralBonusPage && ((ReferralBonusPage) page.getCurrentFragment()).countText != null) {
            ((ReferralBonusPage) page.getCurrentFragment()).showStatus(page);
        }
    }
}
