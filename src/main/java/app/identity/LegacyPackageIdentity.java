package app.identity;

import android.text.TextUtils;

import java.util.Objects;

/**
 * Identity of a remote app's process: package name, pid and uid. A pid below 0 is unknown and
 * then matches any pid.
 */
public class LegacyPackageIdentity {
  public final String packageName;
  public final int pid;
  public final int uid;

  public LegacyPackageIdentity(String packageName, int pid, int uid) {
    this.packageName = packageName;
    this.pid = pid;
    this.uid = uid;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof LegacyPackageIdentity)) {
      return false;
    }
    LegacyPackageIdentity other = (LegacyPackageIdentity) obj;
    return TextUtils.equals(packageName, other.packageName) && uid == other.uid
        && (pid < 0 || other.pid < 0 || pid == other.pid);
  }

  @Override
  public int hashCode() {
    return Objects.hash(packageName, uid);
  }
}
