// Stand-in for androidx.media3.exoplayer.LoadControl (media3 is not served here): the buffering policy handed
// to ExoPlayer.Builder. The stand-in player buffers only a header, so it does not consult it.
package androidx.media3.exoplayer;

public interface LoadControl {}
