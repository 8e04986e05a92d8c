/*
 * Adds one video source to a MergeVideoDrawer and wires it into the three-input merge filter. It
 * initializes the drawer and creates its merge engine if needed, registers the source, and makes
 * sure the filter has a texture for surfaceId. It then re-attaches the source's SurfaceTexture to
 * that texture and assigns the id to one of three drawer slots. The drawer's listener gets the
 * surfaceId and success pair at the end, even after an exception.
 */
package app.media.export;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.Pair;

import app.filter.ThreeInputMergeFilter;
import encoder.FrameEncoder;
import decoder.MultiVideoPlayer;
import glutil.GlConstants;

public final class SurfaceBinder implements Runnable {
    public final MergeVideoDrawer session;
    public final Integer surfaceId;
    public final String key;
    public final int slot;

    public SurfaceBinder(MergeVideoDrawer session, Integer surfaceId, String key, int slot) {
        this.session = session;
        this.surfaceId = surfaceId;
        this.key = key;
        this.slot = slot;
    }

    @Override
    public void run() {
        boolean success = false;
        try {
            if (!session.initialized) session.init();
            if (session.mergeEngine == null) session.mergeEngine = new MultiVideoPlayer();
            success = session.mergeEngine.addSource(surfaceId, key);
            MultiVideoPlayer engine = session.mergeEngine;
            int index = surfaceId;
            ThreeInputMergeFilter mergeFilter = session.getImageDrawer();
            ThreeInputMergeFilter.TextureSlot entry = mergeFilter.textureMap.get(surfaceId);
            // An existing filter entry for surfaceId reuses its texture id, so binding the same
            // source again does not allocate another texture.
            int textureId;
            if (entry != null) {
                textureId = entry.textureId;
            } else {
                ThreeInputMergeFilter.TextureSlot created = new ThreeInputMergeFilter.TextureSlot();
                created.textureId = GlConstants.generateTextureId();
                mergeFilter.textureMap.put(surfaceId, created);
                textureId = created.textureId;
            }
            Handler handler = session.glThread.handler;
            int status = engine.getStatus();
            // Re-attach the source's SurfaceTexture to the merge filter's texture
            if (status == 1 || status == 2) {
                try {
                    SurfaceTexture texture = engine.textures.get(index);
                    if (texture != null) {
                        // The texture is detached before attaching because a SurfaceTexture can be
                        // attached to only one GL context at a time. Frame callbacks then arrive
                        // on the GL thread's handler, which also becomes the engine's callback
                        // handler.
                        texture.detachFromGLContext();
                        texture.attachToGLContext(textureId);
                        texture.setOnFrameAvailableListener(engine.frameListener, handler);
                        engine.callbackHandler = handler;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (success) {
                // Slots 0, 1 and 2 set the primary, secondary and tertiary ids, while any other
                // slot or a failed add leaves them unchanged.
                if (slot == 0) session.primaryTextureId = surfaceId;
                else if (slot == 1) session.secondaryTextureId = surfaceId;
                else if (slot == 2) session.tertiaryTextureId = surfaceId;
            }
            // Only the slot holding surfaceId is wired into the filter, and the primary slot also
            // sets the drawer's source size from that source's video size.
            if (session.primaryTextureId.equals(surfaceId)) {
                ThreeInputMergeFilter filter = session.getImageDrawer();
                Integer id = session.primaryTextureId;
                if (filter.textureMap.containsKey(id)) {
                    filter.slot0Index = id;
                }
                session.sourceSize = session.mergeEngine.getVideoSize(session.primaryTextureId);
            } else if (session.secondaryTextureId.equals(surfaceId)) {
                ThreeInputMergeFilter filter = session.getImageDrawer();
                Integer id = session.secondaryTextureId;
                if (filter.textureMap.containsKey(id)) {
                    filter.slot1Index = id;
                }
            } else if (session.tertiaryTextureId.equals(surfaceId)) {
                ThreeInputMergeFilter filter = session.getImageDrawer();
                Integer id = session.tertiaryTextureId;
                if (filter.textureMap.containsKey(id)) {
                    filter.slot2Index = id;
                }
            }
            // On success the drawer's callback becomes the engine listener, and a FrameEncoder is
            // created if there is none and the engine has audio.
            if (success) {
                session.mergeEngine.listener = session.playerCallback;
                try {
                    if (session.encoder == null && session.mergeEngine.hasAudio()) {
                        session.encoder = new FrameEncoder();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                session.refreshSizes();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // success stays false only if the failure came before addSource returned; a later
        // exception still reports what addSource gave.
        MergeVideoDrawer.FrameCallback cb = session.listener;
        if (cb != null) {
            cb.onFrame(new Pair<>(surfaceId, success));
        }
    }
}
