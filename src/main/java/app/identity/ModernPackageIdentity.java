package app.identity;

/** The identity used from API 28, where the platform also describes the remote app (RemoteUserInfo). */
public class ModernPackageIdentity extends LegacyPackageIdentity {
  public ModernPackageIdentity(String packageName, int pid, int uid) {
    super(packageName, pid, uid);
  }
}
