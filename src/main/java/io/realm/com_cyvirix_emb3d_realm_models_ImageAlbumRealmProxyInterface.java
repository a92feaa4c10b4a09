// The accessors of the record com.cyvirix.emb3d.realm.models.ImageAlbum, as Realm's annotation
// processor would generate them (no processor runs in this build); the record implements them.
package io.realm;

public interface com_cyvirix_emb3d_realm_models_ImageAlbumRealmProxyInterface {
    public String realmGet$userID();
    public void realmSet$userID(String value);
    public String realmGet$imageID();
    public void realmSet$imageID(String value);
}
