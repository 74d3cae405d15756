// Stand-in for AzureLib (mod.azure.azurelib.model.AzBakedModel): a model's bones, looked up by name, kept plain.
package mod.azure.azurelib.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AzBakedModel {
    private final List<AzBone> bones;
    private final Map<String, AzBone> byName = new LinkedHashMap<>();

    public AzBakedModel(List<AzBone> bones) {
        this.bones = List.copyOf(bones);
        for (AzBone bone : this.bones) {
            byName.put(bone.getName(), bone);
        }
    }

    public List<AzBone> getBones() {
        return bones;
    }

    public AzBone getBoneOrNull(String name) {
        return byName.get(name);
    }
}
