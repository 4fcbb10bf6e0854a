package rh.rach.battery.activities;

/**
 * The promoted apps' privacy page, whose address ExitActivity passes in the "url" extra.
 */
public class PrivacyPolicyForAdActivity extends PrivacyPolicyActivity {
}
