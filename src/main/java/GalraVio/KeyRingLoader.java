package GalraVio;

import java.util.Vector;

class KeyRingLoader extends KeyRingBase {
	
	private Vector keyList = new Vector();

	private ByteAccumulator buffer = new ByteAccumulator();

	private KeyRingListener listener = null;

	private boolean allowUnknown = false;

	KeyRingLoader() {
		clear();
	}

	public void loadKeyRing(String keyring, String publicFileName, String secretFileName) {
		boolean isKeybox = false;
		isKeybox = KeyboxReader.isKeybox(keyring);
		String publicName = publicFileName;
		String secretName = secretFileName;
		if (KeyFileUtils.isEmpty(publicFileName))
			publicName = isKeybox ? "pubring.kbx" : "pubring.gpg";
		if (KeyFileUtils.isEmpty(secretFileName))
			secretName = isKeybox ? "private-keys-v1.d" : "secring.gpg";
		checkKeyringFiles(keyring, publicName, secretName, isKeybox);
		ByteAccumulator pathBuffer = new ByteAccumulator();
		ByteAccumulator keyData = new ByteAccumulator();
		ByteAccumulator packetContext = new ByteAccumulator();
		packetContext.setText("Starting to load keys from \"");
		packetContext.appendText(keyring);
		packetContext.appendText("\", secret key file name \"");
		packetContext.appendText(secretName);
		packetContext.appendText("\", public key file name \"");
		packetContext.appendText(publicName);
		packetContext.appendText("\"");
		logDetail(packetContext.getText());
		clear();
		if (KeyFileUtils.isKeyringDirectory(keyring, publicName, secretName)) {
			KeyFileUtils.combinePath(keyring, publicName, pathBuffer);
			String publicPath = pathBuffer.getText();
			if (KeyFileUtils.exists(publicPath) && !KeyFileUtils.isDirectory(publicPath)) {
				packetContext.setText("Starting to load all public keys from \"");
				packetContext.appendText(publicPath);
				packetContext.appendText("\"");
				logDetail(packetContext.getText());
				KeyFileUtils.readFile(publicPath, keyData);
				if (isKeybox) {
					KeyFileUtils.combinePath(keyring, secretName, pathBuffer);
					KeyboxReader pkr = new KeyboxReader();
					pkr.setListener(this.listener);
					pkr.load(keyData.getBytes());
					combineKeys(pkr.getPackets(), false, pathBuffer.getText());
				} else {
					parseKeyData(keyData);
				}
			} else {
				packetContext.setText("Public keys file \"");
				packetContext.appendText(publicPath);
				packetContext.appendText("\" not existed");
				logDetail(packetContext.getText());
			}
			if (!isKeybox) {
				KeyFileUtils.combinePath(keyring, secretName, pathBuffer);
				String secretPath = pathBuffer.getText();
				if (KeyFileUtils.exists(secretPath) && !KeyFileUtils.isDirectory(secretPath)) {
					packetContext.setText("Starting to load all secret keys from \"");
					packetContext.appendText(secretPath);
					packetContext.appendText("\"");
					logDetail(packetContext.getText());
					KeyFileUtils.readFile(secretPath, keyData);
					parseKeyData(keyData);
				} else {
					packetContext.setText("Secret keys file \"");
					packetContext.appendText(secretPath);
					packetContext.appendText("\" not existed");
					logDetail(packetContext.getText());
				}
			}
		} else {
			KeyFileUtils.readFile(keyring, keyData);
			parseKeyData(keyData);
		}
		if (this.keyList.size() <= 0)
			logMessage("No key found in keyring");
	}

	public void loadKeyData(byte[] pubKeyData, int pubKeyLength, byte[] secKeyData, int secKeyLength) {
		ByteAccumulator keyData = new ByteAccumulator();
		logDetail("Starting to load keys from pubKeyData and secKeyData");
		clear();
		keyData.setBytes(secKeyData, secKeyLength);
		parseKeyData(keyData);
		keyData.setBytes(pubKeyData, pubKeyLength);
		parseKeyData(keyData);
	}

	public void setListener(KeyRingListener value) {
		this.listener = value;
	}

	public boolean getAllowUnknown() {
		return this.allowUnknown;
	}

	public void setAllowUnknown(boolean value) {
		this.allowUnknown = value;
	}

	public void checkKeyringFiles(String keyring, String publicFileName, String secretFileName, boolean isKeybox) throws PacketException {
		ByteAccumulator con = new ByteAccumulator();
		ByteAccumulator packetContext = new ByteAccumulator();
		boolean isPublicFileMissing = false;
		boolean isSecretFileMissing = false;
		packetContext.setText("Starting to check keyring file \"");
		packetContext.appendText(keyring);
		packetContext.appendText("\", secret key file name \"");
		packetContext.appendText(secretFileName);
		packetContext.appendText("\", public key file name \"");
		packetContext.appendText(publicFileName);
		packetContext.appendText("\"");
		logDetail(packetContext.getText());
		if (KeyFileUtils.isKeyringDirectory(keyring, publicFileName, secretFileName)) {
			KeyFileUtils.combinePath(keyring, publicFileName, con);
			isPublicFileMissing = (!KeyFileUtils.exists(con.getText()) || KeyFileUtils.isDirectory(con.getText()));
			packetContext.setText("Public keys file \"");
			packetContext.appendText(con.getText());
			packetContext.appendText("\" ");
			packetContext.appendText(isPublicFileMissing ? "not existed" : "OK");
			logMessage(packetContext.getText());
			KeyFileUtils.combinePath(keyring, secretFileName, con);
			packetContext.setText("Secret keys file \"");
			packetContext.appendText(con.getText());
			if (isKeybox) {
				isSecretFileMissing = !KeyFileUtils.exists(con.getText());
			} else {
				isSecretFileMissing = (!KeyFileUtils.exists(con.getText()) || KeyFileUtils.isDirectory(con.getText()));
			}
			packetContext.setText("Secret keys file \"");
			packetContext.appendText(con.getText());
			packetContext.appendText("\" ");
			packetContext.appendText(isSecretFileMissing ? "not existed" : "OK");
			logMessage(packetContext.getText());
		} else if (!KeyFileUtils.exists(keyring)) {
			isPublicFileMissing = true;
			isSecretFileMissing = true;
		}
		if (isPublicFileMissing && isSecretFileMissing)
			throw new PacketException(115, "Invalid Keyring file path");
	}

	public void clear() {
		this.keyList.clear();
	}

	private void parseKeyData(ByteAccumulator keyData) {
		if (keyData == null || keyData.length() <= 0)
			return;
		if (KeyFileUtils.isArmored(keyData.getBytes()[0])) {
			logMessage("Key file is ASCII armored, starting to decode");
			ArmorDecoder fd = new ArmorDecoder();
			ByteAccumulator decoded = new ByteAccumulator();
			while (keyData.length() > 0) {
				fd.decode(keyData, true);
				decoded.appendBytes(fd.getData(), fd.getLength());
			}
			keyData.copyFrom(decoded);
		}
		Vector keyPackets = new Vector();
		logMessage("Starting to decode PGP keys");
		ErrorList pe = new ErrorList();
		KeyPacket.parse(keyData.getBytes(), keyData.length(), keyPackets, this.allowUnknown, pe);
		if (pe.size() > 0 && this.listener != null)
			for (int i = 0; i < pe.size(); i++)
				this.listener.onError(117, pe.get(i));
		logMessage("Starting to combine public and secret keys");
		combineKeys(keyPackets, true, null);
	}

	private void combineKeys(Vector keyPackets, boolean searchKey, String fn) {
		if (keyPackets == null || keyPackets.size() <= 0)
			return;
		ByteAccumulator idBuffer = new ByteAccumulator();
		for (int i = 0; i < keyPackets.size(); i++) {
			KeyPacket pd = (KeyPacket) keyPackets.get(i);
			PgpKey kr = null;
			if (pd.isRevocation()) {
				logMessage("Found a revocation certification");
				PgpKey krSign = new PgpKey();
				this.keyList.add(krSign);
				krSign.setKey(pd);
				krSign.setListener(this.listener);
				continue;
			}
			if (searchKey) {
				idBuffer.clear();
				pd.getKeyId(idBuffer);
				kr = findKey(idBuffer.getText());
			}
			if (kr == null) {
				kr = new PgpKey();
				this.keyList.add(kr);
				kr.setListener(this.listener);
			}
			if (pd.isPublicKey()) {
				kr.setPublicKey(pd);
				notifyKey(kr, false, true);
				continue;
			}
			if (!KeyFileUtils.isEmpty(fn))
				kr.setSecretKeyFile(fn);
			kr.setKey(pd);
			notifyKey(kr, true, false);
		}
	}

	private void logDetail(String message) {
		if (this.listener != null)
			this.listener.onDebug(message);
	}

	private void logMessage(String message) {
		if (this.listener != null)
			this.listener.onLog(message);
	}

	private void notifyKey(PgpKey kr, boolean hasSecretKey, boolean hasPublicKey) {
		if (this.listener != null)
			this.listener.onKeyLoaded(kr, hasSecretKey, hasPublicKey);
	}

	PgpKey findKey(String keyId) {
		ByteAccumulator packetContext = new ByteAccumulator();
		packetContext.setText("Trying find key \"");
		packetContext.appendText(keyId);
		packetContext.appendText("\"");
		logDetail(packetContext.getText());
		if (this.keyList == null || this.keyList.size() <= 0)
			return null;
		if (KeyFileUtils.isEmpty(keyId))
			keyId = "*";
		ByteAccumulator pattern = new ByteAccumulator();
		pattern.setText(keyId);
		if (pattern.equalsText("*"))
			return (PgpKey) this.keyList.get(0);
		for (int i = 0; i < this.keyList.size(); i++) {
			PgpKey kr = (PgpKey) this.keyList.get(i);
			if (kr.matchesKeyId(keyId) || kr.matchesUserId(keyId)) {
				logMessage("Key is found");
				return kr;
			}
		}
		logMessage("Cannot find specified key");
		return null;
	}

	@Override
	public String toString() {
		this.buffer.clear();
		for (int i = 0; i < this.keyList.size(); i++) {
			this.buffer.appendText(this.keyList.get(i).toString());
		}
		return this.buffer.getText();
	}

}
