// The accessors of the record com.cyvirix.emb3d.realm.models.Model, as Realm's annotation
// processor would generate them (no processor runs in this build); the record implements them.
package io.realm;

public interface com_cyvirix_emb3d_realm_models_ModelRealmProxyInterface {
    public com.cyvirix.emb3d.realm.models.CloudObject realmGet$cloudObject();
    public void realmSet$cloudObject(com.cyvirix.emb3d.realm.models.CloudObject value);
    public String realmGet$cache();
    public void realmSet$cache(String value);
    public boolean realmGet$pinned();
    public void realmSet$pinned(boolean value);
    public boolean realmGet$isProtected();
    public void realmSet$isProtected(boolean value);
    public boolean realmGet$uploadInProgress();
    public void realmSet$uploadInProgress(boolean value);
    public String realmGet$thumbnail_upload_url();
    public void realmSet$thumbnail_upload_url(String value);
}
