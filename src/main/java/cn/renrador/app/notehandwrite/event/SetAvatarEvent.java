/*
 * Event object carrying one position index, fixed by its constructor and read through getPos.
 */
package cn.renrador.app.notehandwrite.event;

public class SetAvatarEvent {
    private int pos;

    public int getPos() {
        return pos;
    }

    public SetAvatarEvent(int pos) {
        this.pos = pos;
    }
}
