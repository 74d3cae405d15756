// Stand-in for AzureLib (mod.azure.azurelib.animation.cache.AzBoneCache): holds the model an animator poses, kept plain.
package mod.azure.azurelib.animation.cache;

import java.util.List;

import mod.azure.azurelib.model.AzBakedModel;

public class AzBoneCache {
    private AzBakedModel bakedModel = new AzBakedModel(List.of());

    public AzBakedModel getBakedModel() {
        return bakedModel;
    }

    public void setActiveModel(AzBakedModel model) {
        this.bakedModel = model;
    }
}
