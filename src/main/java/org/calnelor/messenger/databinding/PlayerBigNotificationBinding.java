/*
 * Holds typed references to the views of the player_big_notification layout: a LinearLayout root
 * with album art, album title, author name, song name, a progress bar, and close, previous, play,
 * pause and next buttons. The inflate overloads build the view tree and pass its root to bind.
 * bind looks up each child by ID and either returns a fully populated instance or throws. As a
 * result, every public field of an existing instance refers to a found view, and the fields never
 * change after construction.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;

/**
 * Callers read the public fields to fill in text, images and progress and to wire up the button
 * views, and use getRoot for the whole tree.
 */
public final class PlayerBigNotificationBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, which returns it as a LinearLayout so callers
     * need no cast.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView playerAlbumArt;

    @NonNull
    public final TextView playerAlbumTitle;

    @NonNull
    public final TextView playerAuthorName;

    @NonNull
    public final ImageView playerClose;

    @NonNull
    public final ImageView playerNext;

    @NonNull
    public final ImageView playerPause;

    @NonNull
    public final ImageView playerPlay;

    @NonNull
    public final ImageView playerPrevious;

    @NonNull
    public final ProgressBar playerProgressBar;

    @NonNull
    public final TextView playerSongName;

    /**
     * Private, so bind is the only path to an instance, and it runs the constructor only after all
     * ten lookups have found their views.
     */
    private PlayerBigNotificationBinding(@NonNull LinearLayout rootView, @NonNull ImageView playerAlbumArt,
            @NonNull TextView playerAlbumTitle, @NonNull TextView playerAuthorName,
            @NonNull ImageView playerClose, @NonNull ImageView playerNext, @NonNull ImageView playerPause,
            @NonNull ImageView playerPlay, @NonNull ImageView playerPrevious,
            @NonNull ProgressBar playerProgressBar, @NonNull TextView playerSongName) {
      this.rootView = rootView;
      this.playerAlbumArt = playerAlbumArt;
      this.playerAlbumTitle = playerAlbumTitle;
      this.playerAuthorName = playerAuthorName;
      this.playerClose = playerClose;
      this.playerNext = playerNext;
      this.playerPause = playerPause;
      this.playerPlay = playerPlay;
      this.playerPrevious = playerPrevious;
      this.playerProgressBar = playerProgressBar;
      this.playerSongName = playerSongName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
      return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached to anything.
     */
    @NonNull
    public static PlayerBigNotificationBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    @NonNull
    public static PlayerBigNotificationBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // Passing false keeps attachment out of the inflater, so the returned view is the layout's
      // own root rather than the parent; bind needs that root for its cast and child lookups.
      View root = inflater.inflate(R.layout.player_big_notification, parent, false);
      // When attachToParent is true, parent must be non-null, because addView is called on it
      // directly.
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    /**
     * Checks the required children in a fixed order and stops at the first one that is absent, so
     * an error reports only that one view.
     */
    @NonNull
    public static PlayerBigNotificationBinding bind(@NonNull View rootView) {
      // Holds the ID of the lookup in progress, so after any break it names the view that was not
      // found.
      int id;
      // Every break jumps past the return to the error lines below, which is how one failure path
      // serves all ten lookups.
      missingId: {
        id = R.id.player_album_art;
        ImageView playerAlbumArt = ViewBindings.findChildViewById(rootView, id);
        if (playerAlbumArt == null) {
          break missingId;
        }

        id = R.id.player_album_title;
        TextView playerAlbumTitle = ViewBindings.findChildViewById(rootView, id);
        if (playerAlbumTitle == null) {
          break missingId;
        }

        id = R.id.player_author_name;
        TextView playerAuthorName = ViewBindings.findChildViewById(rootView, id);
        if (playerAuthorName == null) {
          break missingId;
        }

        id = R.id.player_close;
        ImageView playerClose = ViewBindings.findChildViewById(rootView, id);
        if (playerClose == null) {
          break missingId;
        }

        id = R.id.player_next;
        ImageView playerNext = ViewBindings.findChildViewById(rootView, id);
        if (playerNext == null) {
          break missingId;
        }

        id = R.id.player_pause;
        ImageView playerPause = ViewBindings.findChildViewById(rootView, id);
        if (playerPause == null) {
          break missingId;
        }

        id = R.id.player_play;
        ImageView playerPlay = ViewBindings.findChildViewById(rootView, id);
        if (playerPlay == null) {
          break missingId;
        }

        id = R.id.player_previous;
        ImageView playerPrevious = ViewBindings.findChildViewById(rootView, id);
        if (playerPrevious == null) {
          break missingId;
        }

        id = R.id.player_progress_bar;
        ProgressBar playerProgressBar = ViewBindings.findChildViewById(rootView, id);
        if (playerProgressBar == null) {
          break missingId;
        }

        id = R.id.player_song_name;
        TextView playerSongName = ViewBindings.findChildViewById(rootView, id);
        if (playerSongName == null) {
          break missingId;
        }

        // The cast throws a ClassCastException if the view passed to bind is not a LinearLayout,
        // even when all children were found.
        return new PlayerBigNotificationBinding((LinearLayout) rootView, playerAlbumArt,
            playerAlbumTitle, playerAuthorName, playerClose, playerNext, playerPause, playerPlay,
            playerPrevious, playerProgressBar, playerSongName);
      }
      // For example, if the layout lacks player_pause, the lookups for album art, album title,
      // author, close and next succeed. id is player_pause when the break runs, so the message
      // ends with that ID's full resource name. player_play and the later views are never looked
      // up.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
