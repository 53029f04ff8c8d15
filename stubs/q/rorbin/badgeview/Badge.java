// Stand-in for the BadgeView library: a number badge bound to a target view.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {

    Badge setBadgeGravity(int gravity);

    Badge bindTarget(View target);

    Badge setBadgeNumber(int number);
}
