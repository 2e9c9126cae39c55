package com.unity3d.player;

// Passes the soft input state to the native player.
final class SoftInputTask extends UnityPlayer.c
{
    // Player that receives the soft input state.
    final UnityPlayer player; 
    // When set, the input string is not passed on.
    final boolean hide;
    // Text from the soft input.
    final String text;
    // Soft input status: 1 means closed.
    final int status;

    SoftInputTask(UnityPlayer player, boolean hide, String text, int status)
    {
        // The inner base class needs this player as its enclosing instance.
        player.super((byte) 0);
        this.player = player;
        this.hide = hide;
        this.text = text;
        this.status = status;
    }

    @Override
    public final void a()
    {
        if (hide)
        {
            UnityPlayer.access$12200(player);
        } else
        {
            if (text != null)
                player.nativeSetInputString(text);
        }
        // Runs after either branch, so closing is reported even when hide is set.
        if(status == 1)
            player.nativeSoftInputClosed();
    }
}
