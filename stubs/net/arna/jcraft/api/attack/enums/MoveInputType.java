// Stand-in for JCraft (net.arna.jcraft.api.attack.enums.MoveInputType): the move inputs a player sends, kept plain.
package net.arna.jcraft.api.attack.enums;

public enum MoveInputType {
    LIGHT(MoveClass.LIGHT), HEAVY(MoveClass.HEAVY), BARRAGE(MoveClass.BARRAGE), SPECIAL1(MoveClass.SPECIAL1),
    SPECIAL2(MoveClass.SPECIAL2), SPECIAL3(MoveClass.SPECIAL3), ULTIMATE(MoveClass.ULTIMATE),
    UTILITY(MoveClass.UTILITY), TOSS(MoveClass.TOSS);

    private final MoveClass moveClass;

    MoveInputType(MoveClass moveClass) {
        this.moveClass = moveClass;
    }

    public MoveClass getMoveClass() {
        return moveClass;
    }
}
