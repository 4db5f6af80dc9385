/*
 * Holds typed references to the views of the player_small_notification layout: a RelativeLayout
 * root with album art, author name, song name, a progress bar, and close, previous, play, pause
 * and next buttons. Unlike the big player notification binding, it has no album title view.
 * inflate builds the tree and passes it to bind. bind either finds all nine children and returns
 * an instance, or throws naming the first one it could not find.
 */
package org.calnelor.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.calnelor.messenger.R;

public final class PlayerSmallNotificationBinding implements ViewBinding {
    /**
     * Exposed only through getRoot, typed as RelativeLayout to match the layout's root element.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView playerAlbumArt;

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
     * Reached only from bind after each lookup has returned a view, so none of the fields can hold
     * null.
     */
    private PlayerSmallNotificationBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView playerAlbumArt, @NonNull TextView playerAuthorName,
            @NonNull ImageView playerClose, @NonNull ImageView playerNext, @NonNull ImageView playerPause,
            @NonNull ImageView playerPlay, @NonNull ImageView playerPrevious,
            @NonNull ProgressBar playerProgressBar, @NonNull TextView playerSongName) {
      this.rootView = rootView;
      this.playerAlbumArt = playerAlbumArt;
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
    public RelativeLayout getRoot() {
      return rootView;
    }

    /**
     * Inflates detached and without parent layout params; the caller adds the returned root
     * wherever it is needed.
     */
    @NonNull
    public static PlayerSmallNotificationBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    @NonNull
    public static PlayerSmallNotificationBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot is false so the inflater returns this layout's own root, not the parent,
      // which bind then casts and searches.
      View root = inflater.inflate(R.layout.player_small_notification, parent, false);
      // A true attachToParent with a null parent fails at addView, so callers asking for
      // attachment must supply a container.
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    /**
     * Looks up nine children by ID in a fixed order and gives up at the first one missing.
     */
    @NonNull
    public static PlayerSmallNotificationBinding bind(@NonNull View rootView) {
      // Updated before each lookup, so when a break happens it still holds the ID that failed.
      int id;
      // Every break leaves this block and skips the return, so control reaches the shared error
      // lines only on a failed lookup.
      missingId: {
        id = R.id.player_album_art;
        ImageView playerAlbumArt = ViewBindings.findChildViewById(rootView, id);
        if (playerAlbumArt == null) {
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

        // The cast requires the bound view to be a RelativeLayout; any other type throws a
        // ClassCastException here.
        return new PlayerSmallNotificationBinding((RelativeLayout) rootView, playerAlbumArt,
            playerAuthorName, playerClose, playerNext, playerPause, playerPlay, playerPrevious,
            playerProgressBar, playerSongName);
      }
      // For example, if player_progress_bar is absent, the seven lookups before it succeed, then
      // the break leaves id at player_progress_bar. The message then carries its full resource
      // name, and player_song_name is never checked.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
