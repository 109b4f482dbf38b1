package com.mellerel.common.listen;

/** Handed to logout_game by the game. */
public interface LogoutGameListen {
}
