package com.galsaza.action.lpmslib.soundtrack.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The GraphQL request that asks Soundtrack Your Brand for a pairing code for a device: the
 * mutation and its input (the device's label, hardware ids and description).
 */
public class SoundtrackPostBody {
    private final String query = "mutation GeneratePairingCodes($input: GeneratePairingCodesInput!) "
            + "{ generatePairingCodes(input: $input) { codes { pairingCode } } }";
    private final Map<String, Map<String, Object>> variables = new HashMap<>();

    public SoundtrackPostBody() {
        variables.put("input", new HashMap<>());
    }

    public void setLabel(String label) {
        variables.get("input").put("label", label);
    }

    public void setHardwareIds(List<String> hardwareIds) {
        variables.get("input").put("hardwareIds", hardwareIds);
    }

    public void setDescription(String description) {
        variables.get("input").put("description", description);
    }
}
