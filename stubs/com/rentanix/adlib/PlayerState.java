// Stand-in for the ad library's video player state (the ad service is not rebuilt here): a plain
// declaration for PlayerCreator.
package com.rentanix.adlib;

final class PlayerState {
	PlayerState(byte unused) {
	}
}
