/*
 * Mutable holder for call-quality figures, filled by parsing comma-separated key=value text in
 * three groups (RTP, RTCP and NetEQ) plus an int CPU load. Each parser splits on commas, then on
 * equals signs, and copies the raw value string into the field whose key matches exactly; values
 * are never converted to numbers. Fields a call does not mention keep their previous values, so
 * one object can gather successive reports. Getters return whatever was last stored, or null if
 * nothing was.
 */
package kr.co.cymetor.sora.common;

public class Statistics {
	
	/**
	 * Filled by setRtpStatistics or the matching setters.
	 */
	private String averageJitterMs;
	private String maxJitterMs;
	private String discardedPackets;
	
	/**
	 * Filled by setRtcpStatistics.
	 */
	private String fractionLost;
	private String cumulativeLost;
	private String extendedMax;
	private String jitterSamples;
	private String rttMs;
	private String bytesSent;
	private String packetsSent;
	private String bytesReceived;
	private String packetsReceived;
	
	/**
	 * Filled by setNeteqStatistics.
	 */
	private String currentBufferSize;
	private String preferredBufferSize;
	private String jitterPeaksFound;
	private String currentPacketLossRate;
	private String currentDiscardRate;
	private String currentExpandRate;
	private String currentPreemptiveRate;
	private String currentAccelerateRate;
	private String clockDriftPPM;
	private String meanWaitingTimeMs;
	private String medianWaitingTimeMs;
	private String minWaitingTimeMs;
	private String maxWaitingTimeMs;
	
	/**
	 * Set by either setCpuLoad or setCpuStatistics; the two have the same effect.
	 */
	private int cpuLoad;

	public String getAverageJitterMs() {
		return averageJitterMs;
	}

	/**
	 * Setters store text without parsing it, and a later parse call overwrites the field whenever
	 * its key appears.
	 */
	public void setAverageJitterMs(String averageJitterMs) {
		this.averageJitterMs = averageJitterMs;
	}

	public String getMaxJitterMs() {
		return maxJitterMs;
	}

	public void setMaxJitterMs(String maxJitterMs) {
		this.maxJitterMs = maxJitterMs;
	}

	public String getDiscardedPackets() {
		return discardedPackets;
	}

	public void setDiscardedPackets(String discardedPackets) {
		this.discardedPackets = discardedPackets;
	}

	public String getFractionLost() {
		return fractionLost;
	}

	public void setFractionLost(String fractionLost) {
		this.fractionLost = fractionLost;
	}

	public String getCumulativeLost() {
		return cumulativeLost;
	}

	public void setCumulativeLost(String cumulativeLost) {
		this.cumulativeLost = cumulativeLost;
	}

	public String getExtendedMax() {
		return extendedMax;
	}

	public void setExtendedMax(String extendedMax) {
		this.extendedMax = extendedMax;
	}

	public String getJitterSamples() {
		return jitterSamples;
	}

	public void setJitterSamples(String jitterSamples) {
		this.jitterSamples = jitterSamples;
	}

	public String getRttMs() {
		return rttMs;
	}

	public void setRttMs(String rttMs) {
		this.rttMs = rttMs;
	}

	public String getBytesSent() {
		return bytesSent;
	}

	public void setBytesSent(String bytesSent) {
		this.bytesSent = bytesSent;
	}

	public String getPacketsSent() {
		return packetsSent;
	}

	public void setPacketsSent(String packetsSent) {
		this.packetsSent = packetsSent;
	}

	public String getBytesReceived() {
		return bytesReceived;
	}

	public void setBytesReceived(String bytesReceived) {
		this.bytesReceived = bytesReceived;
	}

	public String getPacketsReceived() {
		return packetsReceived;
	}

	public void setPacketsReceived(String packetsReceived) {
		this.packetsReceived = packetsReceived;
	}

	public String getCurrentBufferSize() {
		return currentBufferSize;
	}

	public void setCurrentBufferSize(String currentBufferSize) {
		this.currentBufferSize = currentBufferSize;
	}

	public String getPreferredBufferSize() {
		return preferredBufferSize;
	}

	public void setPreferredBufferSize(String preferredBufferSize) {
		this.preferredBufferSize = preferredBufferSize;
	}

	public String getJitterPeaksFound() {
		return jitterPeaksFound;
	}

	public void setJitterPeaksFound(String jitterPeaksFound) {
		this.jitterPeaksFound = jitterPeaksFound;
	}

	public String getCurrentPacketLossRate() {
		return currentPacketLossRate;
	}

	public void setCurrentPacketLossRate(String currentPacketLossRate) {
		this.currentPacketLossRate = currentPacketLossRate;
	}

	public String getCurrentDiscardRate() {
		return currentDiscardRate;
	}

	public void setCurrentDiscardRate(String currentDiscardRate) {
		this.currentDiscardRate = currentDiscardRate;
	}

	public String getCurrentExpandRate() {
		return currentExpandRate;
	}

	public void setCurrentExpandRate(String currentExpandRate) {
		this.currentExpandRate = currentExpandRate;
	}

	public String getCurrentPreemptiveRate() {
		return currentPreemptiveRate;
	}

	public void setCurrentPreemptiveRate(String currentPreemptiveRate) {
		this.currentPreemptiveRate = currentPreemptiveRate;
	}

	public String getCurrentAccelerateRate() {
		return currentAccelerateRate;
	}

	public void setCurrentAccelerateRate(String currentAccelerateRate) {
		this.currentAccelerateRate = currentAccelerateRate;
	}

	public String getClockDriftPPM() {
		return clockDriftPPM;
	}

	public void setClockDriftPPM(String clockDriftPPM) {
		this.clockDriftPPM = clockDriftPPM;
	}

	public String getMeanWaitingTimeMs() {
		return meanWaitingTimeMs;
	}

	public void setMeanWaitingTimeMs(String meanWaitingTimeMs) {
		this.meanWaitingTimeMs = meanWaitingTimeMs;
	}

	public String getMedianWaitingTimeMs() {
		return medianWaitingTimeMs;
	}

	public void setMedianWaitingTimeMs(String medianWaitingTimeMs) {
		this.medianWaitingTimeMs = medianWaitingTimeMs;
	}

	public String getMinWaitingTimeMs() {
		return minWaitingTimeMs;
	}

	public void setMinWaitingTimeMs(String minWaitingTimeMs) {
		this.minWaitingTimeMs = minWaitingTimeMs;
	}

	public String getMaxWaitingTimeMs() {
		return maxWaitingTimeMs;
	}

	public void setMaxWaitingTimeMs(String maxWaitingTimeMs) {
		this.maxWaitingTimeMs = maxWaitingTimeMs;
	}

	public int getCpuLoad() {
		return cpuLoad;
	}

	public void setCpuLoad(int cpuLoad) {
		this.cpuLoad = cpuLoad;
	}
	
	public void setRtpStatistics(String stats) {
		
		String[] items;
		String data = stats;
		
		// A null stats throws NullPointerException here; an empty one yields a single empty item
		// that the length check skips.
		String[] statsList = data.split(",");
		
		// For AverageJitterMs=12,MaxJitterMs=40,Foo=1 this stores 12 and 40, skips Foo and leaves
		// discardedPackets unchanged.
		for(int i=0;i < statsList.length;i++) {
			
			// Only the first two parts are used: AverageJitterMs=12=3 stores 12, while
			// MaxJitterMs= splits to one part and is ignored.
			items = statsList[i].split("=");
			
			if(items.length > 1) {
				
				// Keys compare case-sensitively and untrimmed, so averagejitterms=5, or
				// MaxJitterMs=40 preceded by a space after the comma, matches nothing.
				if(items[0].equals("AverageJitterMs")) {
					
					// The value keeps any spaces, so AverageJitterMs= 12 stores " 12".
					averageJitterMs = items[1];
				}else if (items[0].equals("MaxJitterMs")) {
					
					maxJitterMs = items[1];
				}else if (items[0].equals("DiscardedPackets")) {
					
					discardedPackets = items[1];
				}
			}
		}
	}
	
	public void setRtcpStatistics(String stats) {
		
		String[] items;
		String data = stats;
		
		// Same parsing as setRtpStatistics; RttMs=85,PacketsSent=1200 sets rttMs to "85" and
		// packetsSent to "1200".
		String[] statsList = data.split(",");
		
		for(int i=0;i < statsList.length;i++) {
			
			items = statsList[i].split("=");
			
			// Unknown keys are skipped, so a report may carry extra fields without effect.
			if(items.length > 1) {
				
				if(items[0].equals("FractionLost")) {
					
					fractionLost = items[1];
				}else if (items[0].equals("CumulativeLost")) {
					
					cumulativeLost = items[1];
				}else if (items[0].equals("ExtendedMax")) {
					
					extendedMax = items[1];
				}else if (items[0].equals("JitterSamples")) {
					
					jitterSamples = items[1];
				}else if (items[0].equals("RttMs")) {
					
					rttMs = items[1];
				}else if (items[0].equals("BytesSent")) {
					
					bytesSent = items[1];
				}else if (items[0].equals("PacketsSent")) {
					
					// Byte and packet counts stay strings, so no numeric range limits them here.
					packetsSent = items[1];
				}else if (items[0].equals("BytesReceived")) {
					
					bytesReceived = items[1];
				}else if (items[0].equals("PacketsReceived")) {
					
					packetsReceived = items[1];
				}
			}
		}
	}
	
	public void setNeteqStatistics(String stats) {
		
		String[] items;
		String data = stats;
		
		// Same scheme again with these thirteen keys; ClockDriftPPM=-3 stores "-3" verbatim, sign
		// included.
		String[] statsList = data.split(",");
		
		for(int i=0;i < statsList.length;i++) {
			
			items = statsList[i].split("=");
			
			// When a key repeats within one string, the last occurrence wins, since each match
			// overwrites the field.
			if(items.length > 1) {
				
				if(items[0].equals("CurrentBufferSize")) {
					
					currentBufferSize = items[1];
				}else if (items[0].equals("PreferredBufferSize")) {
					
					preferredBufferSize = items[1];
				}else if (items[0].equals("JitterPeaksFound")) {
					
					jitterPeaksFound = items[1];
				}else if (items[0].equals("CurrentPacketLossRate")) {
					
					currentPacketLossRate = items[1];
				}else if (items[0].equals("CurrentDiscardRate")) {
					
					currentDiscardRate = items[1];
				}else if (items[0].equals("CurrentExpandRate")) {
					
					currentExpandRate = items[1];
				}else if (items[0].equals("CurrentPreemptiveRate")) {
					
					currentPreemptiveRate = items[1];
				}else if (items[0].equals("CurrentAccelerateRate")) {
					
					currentAccelerateRate = items[1];
				}else if (items[0].equals("ClockDriftPPM")) {
					
					clockDriftPPM = items[1];
				}else if (items[0].equals("MeanWaitingTimeMs")) {
					
					meanWaitingTimeMs = items[1];
				}else if (items[0].equals("MedianWaitingTimeMs")) {
					
					medianWaitingTimeMs = items[1];
				}else if (items[0].equals("MinWaitingTimeMs")) {
					
					minWaitingTimeMs = items[1];
				}else if (items[0].equals("MaxWaitingTimeMs")) {
					
					maxWaitingTimeMs = items[1];
				}
			}
		}
	}
	
	public void setCpuStatistics(int stats) {
		
		// Stored as given, with no range check.
		this.cpuLoad = stats;
	}
	
}
