// The accessors of the record com.cyvirix.emb3d.realm.models.Image, as Realm's annotation
// processor would generate them (no processor runs in this build); the record implements them.
package io.realm;

public interface com_cyvirix_emb3d_realm_models_ImageRealmProxyInterface {
    public com.cyvirix.emb3d.realm.models.CloudObject realmGet$cloudObject();
    public void realmSet$cloudObject(com.cyvirix.emb3d.realm.models.CloudObject value);
    public String realmGet$cache();
    public void realmSet$cache(String value);
    public String realmGet$status();
    public void realmSet$status(String value);
    public String realmGet$albums();
    public void realmSet$albums(String value);
    public boolean realmGet$pinned();
    public void realmSet$pinned(boolean value);
}
