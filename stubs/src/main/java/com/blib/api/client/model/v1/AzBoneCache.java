// Stand-in for BLib's AzBoneCache: only what this project calls.
package com.blib.api.client.model.v1;

/** The baked model an animator currently poses (set by the renderer each frame). */
public class AzBoneCache {
    private AzBakedModel bakedModel = AzBakedModel.EMPTY;

    public AzBakedModel getBakedModel() { return bakedModel; }

    /** Takes the model; when it changes, the bones start from their own pose. */
    public boolean setActiveModel(AzBakedModel model) {
        if (model == null || model == bakedModel) return false;
        this.bakedModel = model;
        for (AzBone bone : model.getBonesByName().values()) bone.resetState();
        return true;
    }
}
