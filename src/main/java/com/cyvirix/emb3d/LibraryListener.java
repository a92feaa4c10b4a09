package com.cyvirix.emb3d;

import com.cyvirix.emb3d.fragments.models.AllModelsFragment;
import com.cyvirix.emb3d.realm.models.Model;
import com.cyvirix.emb3d.realm.models.Story;
import com.cyvirix.emb3d.realm.models.StoryScene;

import java.io.File;
import java.util.ArrayList;

/**
 * Allows communication with {@link AllModelsFragment}
 */

public interface LibraryListener {
    /**
     * @return the flag indicating whether the user is in editing mode
     */
    public boolean isInActionMode();

    /**
     * Notifies that a model has been clicked.
     *
     * @param uuid the unique id of the model clicked
     */
    public void notifyModelClick(String uuid);

    /**
     * Notifies that a model has been long clicked.
     *
     * @param uuid the unique id of the model long clicked
     */
    public void notifyModelLongClick(String uuid);

    /**
     * Opens the given model
     * @param model The model to open
     */
    void startViewModel(Model model);

    void startViewModel(File model);

    /**
     * Opens the given story
     * @param story The story to open
     */
    void openStory(Story story);

    void openScene(String uuid);

    /**
     * Sets the flag indicating whether the user is in action mode
     * @param inActionMode true if the user is in action mode; otherwise, false
     */
    void setInActionMode(boolean inActionMode);

    /**
     * Leaves edit mode
     */
    void actionEditModeExit();

    boolean syncModels(boolean synchronizeWithServer);

    boolean syncImages();

    boolean syncAlbums();

    boolean syncScenes();
    boolean syncScenes(ArrayList<StoryScene> storyScenes,String storyId);

    void syncStories();

    void setSyncLocalModels();

    void onFileSelected(File file);

    void setAllModelFragment(AllModelsFragment allModelFragment);
}
