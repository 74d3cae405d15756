// Stand-in for Minecraft 1.20.1 (net.minecraft.client.model.geom.EntityModelSet): only what this mod calls, kept plain.
// It starts with the vanilla layers the mod bakes; other layers are added to roots by whoever registers them.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;

public class EntityModelSet {
    public final Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();

    public EntityModelSet() {
        roots.put(ModelLayers.f_171162_, LayerDefinition.m_171565_(PlayerModel.m_170825_(CubeDeformation.f_171458_, false), 64, 64));
        roots.put(ModelLayers.f_171166_, LayerDefinition.m_171565_(PlayerModel.m_170825_(CubeDeformation.f_171458_, true), 64, 64));
        roots.put(ModelLayers.f_171164_, LayerDefinition.m_171565_(PlayerModel.m_170825_(new CubeDeformation(0.5F), false), 64, 32));
        roots.put(ModelLayers.f_171165_, LayerDefinition.m_171565_(PlayerModel.m_170825_(new CubeDeformation(1.0F), false), 64, 32));
        MeshDefinition turtle = new MeshDefinition();
        // The turtle here is one body box; Minecraft's turtle layer also has a head, four legs and
        // an egg belly.
        turtle.m_171576_().m_171599_("body", CubeListBuilder.m_171558_().m_171481_(-9.5F, 3, -10, 19, 20, 6),
                PartPose.m_171419_(0, 11, -10));
        roots.put(ModelLayers.f_171260_, LayerDefinition.m_171565_(turtle, 128, 64));
    }

    public ModelPart m_171103_(ModelLayerLocation layer) {
        LayerDefinition definition = roots.get(layer);
        if (definition == null) {
            throw new IllegalArgumentException("No model for layer " + layer);
        }
        return definition.m_171564_();
    }
}
