/*
 * Rejects a null or empty package name, then wraps it with pid and uid in a delegate chosen by
 * SDK level. From API 28 up that is ModernPackageIdentity, also calling
 * the platform RemoteUserInfo; below it, LegacyPackageIdentity. Equality and hashing both defer
 * to the delegate.
 */
package app.identity;

import android.media.session.MediaSessionManager;

import android.os.Build;
import android.text.TextUtils;

/** Package identity backed by an SDK-specific delegate. */
public final class PackageIdentity {

  public LegacyPackageIdentity delegate;

  public PackageIdentity(String packageName, int pid, int uid) {
    if (packageName == null)
      throw new NullPointerException("package shouldn't be null");
    if (TextUtils.isEmpty(packageName))
      throw new IllegalArgumentException("packageName should be nonempty");

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      delegate = new ModernPackageIdentity(packageName, pid, uid);
      new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    } else {
      delegate = new LegacyPackageIdentity(packageName, pid, uid);
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (!(obj instanceof PackageIdentity)) {
      return false;
    } else {
      PackageIdentity other = (PackageIdentity) obj;
      return delegate.equals(other.delegate);
    }
  }

  @Override
  public int hashCode() {
    return delegate.hashCode();
  }

  /**
   * Leaves delegate null; it must be set before this instance is compared or hashed.
   */
  public PackageIdentity() {}

}
