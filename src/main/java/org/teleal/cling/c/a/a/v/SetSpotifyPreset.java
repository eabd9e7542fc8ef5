package org.teleal.cling.c.a.a.v;

import org.teleal.cling.model.action.ReplyActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

public abstract class SetSpotifyPreset extends org.teleal.cling.controlpoint.DefaultActionCallback {

	public int presetIndex = 0;

	public SetSpotifyPreset(ReplyActionInvocation actionInvocation) {
		super(actionInvocation);
	}

	public SetSpotifyPreset(Service service, int key_index) {
		this(new ReplyActionInvocation(service.a("SetSpotifyPreset")));
		// The index is wrapped in UnsignedIntegerFourBytes for the KeyIndex argument; presetIndex is not set here.
		getActionInvocation().k("KeyIndex", new UnsignedIntegerFourBytes(key_index));
	}
}
