/*
 * Reports the loader target as the constant "forge"; nothing is checked at runtime.
 */
package architectury_inject_jcraftscr_common_baf67056b8054cb4b71e9e54f4b72fd6_42baff9287d44aa39543e1d09ccd05e412017bbad82a35631dd30e8deacd30dcjcraftscrcommon120devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "forge";
    }
}
