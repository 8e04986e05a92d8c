/*
 * Attaches one named source to the compare drawer. It initializes the drawer and its player
 * lazily, registers the source, ensures the lookup pass has a GL texture slot for the source, and
 * rebinds an existing SurfaceTexture to that texture on the GL thread's handler. The first newly
 * added source becomes the current one and sets the preview size. New sources also join the active
 * list, receive the player listener, may trigger creation of an encoder, and cause a viewport
 * update. The listener always hears the id and whether it was added.
 */
package app.media.export;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.Pair;

import app.filter.LookupFilter;
import decoder.MultiVideoPlayer;
import encoder.FrameEncoder;
import glutil.GlConstants;

import java.util.Objects;

public final class TextureAttachTask implements Runnable {

    public final CompareVideoDrawer owner;
    public final Integer textureId;
    public final String textureName;

    @Override
    public final void run() {
        CompareVideoDrawer owner = this.owner;
        Integer textureId = this.textureId;
        String textureName = this.textureName;
        Objects.requireNonNull(owner);

        boolean added = false;
        try {
            if (!owner.initialized) {
                owner.init();
            }
            if (owner.textureManager == null) {
                owner.textureManager = new MultiVideoPlayer();
            }
            // added is false when the source was not newly registered. In that case the
            // active-list, encoder and viewport steps further down are skipped.
            added = owner.textureManager.addSource(textureId, textureName);
            MultiVideoPlayer vp2 = owner.textureManager;
            int intValue = textureId;
            int glTextureId = 0;

            LookupFilter primaryRenderer = owner.getPrimaryRenderer();
            LookupFilter.TextureSlot textureSlot = primaryRenderer.slots.get(textureId);
            // Reuses the GL texture of an existing slot; otherwise it generates one and stores it.
            // Repeated attaches of the same id therefore share one texture.
            if (textureSlot != null) {
                glTextureId = textureSlot.textureId;
            } else {
                textureSlot = new LookupFilter.TextureSlot();
                textureSlot.textureId = GlConstants.generateTexture();
                primaryRenderer.slots.put(textureId, textureSlot);
                glTextureId = textureSlot.textureId;
            }
            int i = glTextureId;
            Handler handler = owner.glThread.handler;

            int status = vp2.getStatus();
            // Detach must come before attach, because a SurfaceTexture can be attached to only one
            // GL context. Frame callbacks then arrive on the GL thread's handler, which is also
            // saved as the player's callbackHandler.
            if (status == 1 || status == 2) {// 状态为1或2时，把SurfaceTexture重新绑定到当前GL上下文
                try {
                    SurfaceTexture surfaceTexture = vp2.textures.get(intValue);
                    if (surfaceTexture != null) {
                        surfaceTexture.detachFromGLContext();
                        surfaceTexture.attachToGLContext(i);
                        surfaceTexture.setOnFrameAvailableListener(vp2.frameListener, handler);
                        vp2.callbackHandler = handler;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A negative current id means none has been chosen yet. For example, currentTextureId
            // -1 and a newly added id 0 makes 0 current.
            if (added && owner.currentTextureId.intValue() < 0) {
                owner.currentTextureId = textureId;
            }
            if (owner.currentTextureId.equals(textureId)) {
                LookupFilter primaryRenderer2 = owner.getPrimaryRenderer();
                Integer integer = owner.currentTextureId;
                // The current slot is switched only when the lookup filter has a slot for that id.
                if (primaryRenderer2.slots.containsKey(integer)) {
                    primaryRenderer2.currentSlot = integer;
                }
                owner.previewSize = owner.textureManager.getVideoSize(owner.currentTextureId);
            }
            if (added) {
                owner.activeTextureIds.add(textureId);
                MultiVideoPlayer vp2_2 = owner.textureManager;
                vp2_2.listener = owner.playerListener;

                try {
                    // At most one encoder is created, and only when the player has audio. A
                    // failure here is printed and the remaining steps still run.
                    if (owner.encoder == null && vp2_2.hasAudio()) {
                        owner.encoder = new FrameEncoder();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                owner.updateViewport();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try, so the listener is told (id, added) even when a step fails. added is
        // false if the failure came before addSource returned.
        CompareVideoDrawer.Listener listener = owner.listener;
        if (listener != null) {
            listener.onTextureChanged(new Pair<>(textureId, added));
        }
    }

    public TextureAttachTask(CompareVideoDrawer owner, Integer textureId, String textureName) {
        this.owner = owner;
        this.textureId = textureId;
        this.textureName = textureName;
    }
}
